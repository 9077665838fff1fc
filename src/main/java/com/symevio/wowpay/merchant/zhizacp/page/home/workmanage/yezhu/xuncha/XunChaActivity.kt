/*
 * Shows a two-tab screen backed by a CommonFragmentAdapter on the view pager, with the tab strip
 * linked afterwards and the opening tab taken from the "position" intent extra (default 0). The
 * title-bar right action opens AddLocationActivity.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.xuncha

import androidx.fragment.app.Fragment

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.page.CommonFragmentAdapter
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location.AddLocationActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import kotlinx.android.synthetic.main.activity_xun_cha.*

class XunChaActivity : BaseActivity() {

    override fun initView() {
        // The right title button launches AddLocationActivity with a fixed title string.
        rightTitle.click {
            AddLocationActivity.open(this@XunChaActivity,"添加交接内容")
        }
        val list = arrayListOf("我的巡查", "点位管理")
        // Both tabs are separate XunChaFragment instances built with no arguments, so each one's
        // arguments bundle is whatever the fragment starts with.
        val fragmentList = arrayListOf<Fragment>(
            XunChaFragment(),

            XunChaFragment()
        )
        val adapter = CommonFragmentAdapter(list, fragmentList, supportFragmentManager)
        view_pager.adapter = adapter
        val position = intent.getIntExtra("position", 0)
        // The smooth-scroll flag is true, so a nonzero start position animates into place.
        view_pager.setCurrentItem(position, true)
        tabs.setupWithViewPager(view_pager)
    }

    override fun getContentView() = R.layout.activity_xun_cha
}
