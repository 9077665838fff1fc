/*
 * Top-up screen opened from balance row 0; initView only sets the toolbar title over its layout.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.balance

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import kotlinx.android.synthetic.main.activity_chong_zhi.*

class ChongZhiActivity : BaseActivity() {
    override fun initView() {
        toolbarTitle.text = "充值"
    }

    override fun getContentView() = R.layout.activity_chong_zhi
}
