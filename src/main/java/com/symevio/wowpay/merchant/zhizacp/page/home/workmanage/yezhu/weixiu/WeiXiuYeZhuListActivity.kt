/*
 * Builds a two-tab screen whose titles and WeiXiuFragment pages (made with 0 and 1) are listed in
 * matching order and given together to a CommonFragmentAdapter on the view pager, then links the
 * tab strip to it; the "position" intent extra picks the starting tab, defaulting to the first.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.weixiu

import androidx.fragment.app.Fragment

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.page.CommonFragmentAdapter

import kotlinx.android.synthetic.main.activity_wei_xiu.*

class WeiXiuYeZhuListActivity : BaseActivity() {


    override fun initView() {
        val list = arrayListOf("未审核", "已审核")
        val fragmentList = arrayListOf<Fragment>(
            WeiXiuFragment(0),
            WeiXiuFragment(1)
        )
        val adapter = CommonFragmentAdapter(list, fragmentList, supportFragmentManager)
        view_pager.adapter = adapter
        val position = intent.getIntExtra("position", 0)
        // ViewPager clamps an out-of-range index to the valid page range, so a bad extra lands on
        // the nearest page.
        view_pager.setCurrentItem(position, true)
        tabs.setupWithViewPager(view_pager)
    }

    override fun getContentView() = R.layout.activity_wei_xiu
}
