/*
 * Shows two tabs, each a HanJianListFragment built with 1 or 2. The fragments are paired by list
 * index with the entries in titles, and the screen opens on the page named by the "position"
 * extra.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.hanjian

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.page.CommonFragmentAdapter

class HanJianActivity : BaseActivity() {
    override fun initView() {

        val titles = arrayListOf("待审核", "已审核")

        val fragments = arrayListOf<Fragment>(
            HanJianListFragment(1),
            HanJianListFragment(2)
        )

        val fragmentAdapter = CommonFragmentAdapter(titles, fragments, supportFragmentManager)

        findViewById<ViewPager>(R.id.view_pager).adapter = fragmentAdapter

        //默认展示位置
        val position = intent.getIntExtra("position", 0)
        // Done before linking the TabLayout so the selected tab matches this page; without the
        // extra, position 0 opens the first tab.
        findViewById<ViewPager>(R.id.view_pager).setCurrentItem(position, true)


        // 将 TabLayout 与 ViewPager 关联起来
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))


    }

    override fun getContentView(): Int = R.layout.activity_han_jian
}
