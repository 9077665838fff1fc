/*
 * Hosts two ManYiDuFragment tabs in a ViewPager, for status 0 and status 1, and opens on the tab
 * index passed in the "position" extra.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.manyi

import android.content.Context
import androidx.fragment.app.Fragment
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.page.CommonFragmentAdapter
import kotlinx.android.synthetic.main.activity_man_yi_du2.*
import org.jetbrains.anko.startActivity

class YZManYiDuActivity : BaseActivity() {
    override fun initView() {

        val fragmentsTitles = arrayListOf("未提交", "已提交")
        // Titles and fragments match by index, so the first title labels the status 0 list.
        val fragments = arrayListOf<Fragment>(ManYiDuFragment(0),ManYiDuFragment(1))
        val commonFragmentAdapter = CommonFragmentAdapter(fragmentsTitles, fragments, supportFragmentManager)
        view_pager.adapter = commonFragmentAdapter
        // Falls back to 0 without the extra; open always sends one, which defaults to 0.
        val current = intent.getIntExtra("position", 0)
        view_pager.setCurrentItem(current, true)
        tabs.setupWithViewPager(view_pager)
    }

    override fun getContentView(): Int =
        R.layout.activity_man_yi_du2

    companion object {
        fun open(context: Context, position: Int = 0) {
            context.startActivity<YZManYiDuActivity>("position" to position)
        }
    }
}
