/*
 * Payment password screen opened from balance row 3; initView only sets the toolbar title.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.balance

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import kotlinx.android.synthetic.main.activity_psw_setting.*

class PswSettingActivity : BaseActivity() {
    override fun initView() {
        toolbarTitle.text = "支付密码"

    }

    override fun getContentView(): Int = R.layout.activity_psw_setting
}
