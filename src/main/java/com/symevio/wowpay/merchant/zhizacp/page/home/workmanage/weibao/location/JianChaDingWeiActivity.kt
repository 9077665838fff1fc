/*
 * Hosts two tabbed pages in a ViewPager backed by LocationWorkAdapter. The caller picks the page
 * that opens first. The right-hand title button opens AddLocationActivity to add a new entry.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location

import android.content.Context
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import kotlinx.android.synthetic.main.activity_jian_cha_ding_wei.*
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 巡查定位
 */
class JianChaDingWeiActivity : BaseActivity() {
    companion object {

        const val TITLE = "title"

        /**
         * position is stored under the "position" extra and picks the tab shown on entry; it
         * defaults to 0, the first tab.
         */
        fun open(context: Context, title: String, position: Int = 0) {
            AnkoInternals.internalStartActivity(
                context, JianChaDingWeiActivity::class.java, arrayOf(Pair(TITLE, title),
                    Pair("position", position)
                )
            )
        }
    }

    override fun initView() {
        // The toolbar keeps its layout title unless the caller passed one.
        if (intent.hasExtra(TITLE)) {
            toolbarTitle.text = intent.getStringExtra(TITLE).toString()
        }
        val mAdapter = LocationWorkAdapter(this, supportFragmentManager)
        view_pager.adapter = mAdapter
        val position = intent.getIntExtra("position", 0)
        // This runs after the adapter is set, because a ViewPager with no adapter has no pages to
        // select.
        view_pager.setCurrentItem(position, true)
        // Linking the tabs to the pager after it has an adapter lets the tabs take their labels
        // from getPageTitle.
        tabs.setupWithViewPager(view_pager)
        //新增交接内容
        rightTitle.click {
            AddLocationActivity.open(this, "添加交接内容")
        }
    }

    override fun getContentView(): Int =
        R.layout.activity_jian_cha_ding_wei
}
