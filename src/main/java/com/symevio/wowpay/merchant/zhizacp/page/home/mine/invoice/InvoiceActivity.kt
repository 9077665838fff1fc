/*
 * Shows the invoice list as two tabs and, when started with IS_SELECT, returns the picked invoice
 * to the caller. open starts it for a result. initView then builds one InvoiceFragment per tab
 * title and gives each the intent's extras and a reference to onItemSelCallBack. A pick in either
 * tab comes back through that callback, which sets the result and closes the screen.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.invoice

import android.app.Activity
import android.content.Intent
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.page.CommonFragmentAdapter
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import org.jetbrains.anko.internals.AnkoInternals

class InvoiceActivity: BaseActivity() {

    companion object {
        const val IS_SELECT = "isSelect"
        /**
         * Uses Const.REQUEST_INVOICE as the request code, so the caller must match that code when
         * it reads the result.
         */
        fun open(activity: Activity, isSelect: Boolean) {
            AnkoInternals.internalStartActivityForResult(activity, InvoiceActivity::class.java, Const.REQUEST_INVOICE, arrayOf(IS_SELECT to isSelect))
        }
    }

    var position: Int = 0

    override fun getContentView(): Int {
        return R.layout.activity_invoice
    }

    override fun initView() {
        setStatusBarColor(true)

        findViewById<TextView>(R.id.rightTitle).click {
            InvoiceInfoActivity.open(this@InvoiceActivity, "新增发票")
        }
        findViewById<TextView>(R.id.rightTitle).setTextSize(15f)

        val titles = arrayListOf("普通发票","增值税发票")
        val fragments = ArrayList<Fragment>()
        // The title's position (0 or 1) becomes the fragment's index. Every fragment gets the
        // whole intent extras as arguments, so it can read "position" from them.
        titles.forEachIndexed { index, _ ->
            val isSelect = intent.getBooleanExtra(IS_SELECT,false)
            fragments.add(InvoiceFragment(index, isSelect, this@InvoiceActivity::onItemSelCallBack).apply { arguments = intent.extras })
        }

        val adapter = CommonFragmentAdapter(titles, fragments, supportFragmentManager)
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        // The "position" extra chooses the first tab shown and is 0 if it is absent. The tabs are
        // bound only after the pager has its adapter.
        val position = intent.getIntExtra("position",0)
        findViewById<ViewPager>(R.id.view_pager).setCurrentItem(position,true)
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
    }

    // Hands the picked invoice back to the caller
    private fun onItemSelCallBack(id: String, danWei: String) {
        // The caller reads the result with InvoiceFragment's key constants, so those keys must
        // stay in step with the reader.
        val intent = Intent().apply {
            putExtra(InvoiceFragment.DAN_WEI,danWei)
            putExtra(InvoiceFragment.INVOICE_ID,id)
        }
        setResult(Const.RESULT_CODE,intent)
        finish()
    }
}
