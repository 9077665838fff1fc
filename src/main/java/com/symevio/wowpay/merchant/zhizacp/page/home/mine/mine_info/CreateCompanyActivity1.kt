/*
 * Shows activity_create_company1 and opens CreateCompanyActivity2 when next1 is tapped; no extras
 * are passed to the next screen.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info

import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import org.jetbrains.anko.startActivity

class CreateCompanyActivity1 : BaseActivity() {
    override fun initView() {
        findViewById<TextView>(R.id.next1).click { startActivity<CreateCompanyActivity2>() }
    }

    override fun getContentView(): Int=R.layout.activity_create_company1


}
