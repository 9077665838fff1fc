/*
 * Screen that shows the two LianXiFragment pages in a ViewPager linked to a TabLayout, with an add
 * button that depends on USER_TYPE.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi

import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.AddLianXiActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

class LianXiListActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_lian_xi
    }

    override fun initView() {
        // USER_TYPE "0" hides the add button and sets a different toolbar title; any other value
        // keeps the button, which opens AddLianXiActivity with a title only.
        if (App.getInstance().USER_TYPE == "0") {
            findViewById<TextView>(R.id.rightTitle).visibility = View.GONE
            findViewById<TextView>(R.id.toolbarTitle).text = "业主任务"
        } else {
            findViewById<TextView>(R.id.rightTitle).click {
                AddLianXiActivity.open(this, "添加交接内容")
            }
        }
        val lianXiWorkAdapter = LianXiWorkAdapter(this, supportFragmentManager)
        findViewById<ViewPager>(R.id.view_pager).adapter = lianXiWorkAdapter
        // The "position" extra chooses the starting page and defaults to 0, the first tab.
        val position = intent.getIntExtra("position",0)
        findViewById<ViewPager>(R.id.view_pager)
            .setCurrentItem(position, true)

        // This is linked after the pager has its adapter and page, so the tabs take their titles
        // from getPageTitle and follow the selected page.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))

    }
}
