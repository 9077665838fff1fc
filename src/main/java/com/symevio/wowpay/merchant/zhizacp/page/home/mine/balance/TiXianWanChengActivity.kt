/*
 * Withdrawal completion screen reached from TiXianActivity's button; it shows the same title and
 * takes no extras or input.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.balance

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import kotlinx.android.synthetic.main.activity_ti_xian_wan_cheng.*

class TiXianWanChengActivity : BaseActivity() {
    override fun initView() {
        toolbarTitle.text = "提现"
    }

    override fun getContentView(): Int = R.layout.activity_ti_xian_wan_cheng

}
