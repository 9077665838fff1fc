package com.symevio.wowpay.merchant.zhizacp.page.home.mine.balance

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import kotlinx.android.synthetic.main.activity_jiao_yi.*

/**
 * 交易记录, the last entry of the wallet menu; like the other wallet screens it shows only its title.
 */
class JiaoYiActivity : BaseActivity() {
    override fun initView() {
        // The title is set in code; the layout only supplies the toolbarTitle view.
        toolbarTitle.text = "交易记录"
    }

    override fun getContentView(): Int = R.layout.activity_jiao_yi
}
