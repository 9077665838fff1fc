/*
 * Screen that only inflates activity_dai_chu_li_work; initView sets nothing up.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.message

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity

class DaiChuLiWorkActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.activity_dai_chu_li_work

    override fun initView() {

    }
}
