/*
 * Shows a two-page tabbed screen: a list fragment and a quote fragment are put in a ViewPager
 * through CommonFragmentAdapter, and the TabLayout is linked to that pager. The page shown first
 * comes from the launching intent, and the title-bar action opens an editor screen that depends on
 * which page is visible.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu

import androidx.fragment.app.Fragment
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.page.CommonFragmentAdapter
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.BaoJiaDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment.BaojiaFragment
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import kotlinx.android.synthetic.main.activity_wei_xiu_list.*

class WeiXiuWeiBaoListActivity: BaseActivity() {
    var position = 0

    override fun initView() {
        val tabArrayList = arrayListOf<String>("维修申请","整改报价")
        // Fragment order must match the tab titles above and the 0/1 indices checked in the click
        // handler.
        val fragments = arrayListOf<Fragment>(WeiXiuShenQingListFragment(),BaojiaFragment())
        val adapter = CommonFragmentAdapter(
            tabArrayList, fragments, supportFragmentManager
        )
        view_pager.adapter = adapter
        // Defaults to 0, the first page, when the launcher passes no "position" extra.
        position = intent.getIntExtra("position",0)
        // The add button opens the editor matching the currently shown tab
        rightTitle.click {
            when(view_pager.currentItem){
                0->{
                    WeiXiuUpdateActivity.open(this,"添加交接内容")
                }
                1->{
                    BaoJiaDetailsActivity.open(this,"添加交接内容")
                }
            }
        }
        // Runs after the adapter is set, so the requested page exists to be selected.
        view_pager.setCurrentItem(position,true)
        tabs.setupWithViewPager(view_pager)
    }

    override fun getContentView(): Int {
        return R.layout.activity_wei_xiu_list
    }
}
