/*
 * Hosts two tabs in a ViewPager: the user's own projects first, then received projects. Fragments
 * are added in the same order as the tab_text_7 and tab_text_8 titles, and the two lists must stay
 * aligned. The "position" intent extra picks the starting tab and defaults to 0.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.myproject

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.page.CommonFragmentAdapter

class MyProjectActivity : BaseActivity() {
    var position:Int = 0

    override fun getContentView(): Int {
        return R.layout.activity_my_project
    }

    override fun initView() {
        findViewById<TextView>(R.id.toolbarTitle).run {
            text = "我的项目"
        }
        val tabTitles = arrayListOf(getString(R.string.tab_text_7),getString(R.string.tab_text_8))
        val fragments = arrayListOf<Fragment>()
        fragments.add(MyProjectListFragment())
        fragments.add(JieShouProjectListFragment())
        val adapter = CommonFragmentAdapter(tabTitles, fragments, supportFragmentManager)
        findViewById<ViewPager>(R.id.view_pager).apply {
            this.adapter = adapter
        }
        // A value of 1 opens the received tab. ViewPager clamps values outside 0..1.
        position = intent.getIntExtra("position",0)
        findViewById<ViewPager>(R.id.view_pager).setCurrentItem(position, true)
        // This runs after the adapter is set, so the tabs are built from the pager's pages.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById(R.id.view_pager))
    }
}
