/*
 * Shows the company info layout and wires its staff_management view so that a tap starts
 * StaffManagementActivity; nothing else on the screen is handled here.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info

import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import org.jetbrains.anko.startActivity

class CompanyInfoActivity : BaseActivity() {
    override fun initView() {
        findViewById<TextView>(R.id.staff_management).click { startActivity<StaffManagementActivity>() }

    }

    override fun getContentView(): Int =R.layout.activity_company_info
}
