/*
 * Withdrawal screen opened from balance row 1; its tv_config button leads on to
 * TiXianWanChengActivity without passing any data.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.balance

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import kotlinx.android.synthetic.main.activity_ti_xian.*
import org.jetbrains.anko.startActivity

class TiXianActivity : BaseActivity() {
    override fun initView() {
        toolbarTitle.text = "提现"
        tv_config.click {
            startActivity<TiXianWanChengActivity>()
        }
    }

    override fun getContentView(): Int = R.layout.activity_ti_xian
}
