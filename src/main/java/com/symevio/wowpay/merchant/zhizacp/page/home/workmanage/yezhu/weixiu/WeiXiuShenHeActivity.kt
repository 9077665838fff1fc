/*
 * Screen that shows the activity_wei_xiu_shen_he layout and does no view setup of its own.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.weixiu

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity

class WeiXiuShenHeActivity : BaseActivity() {
    override fun getContentView(): Int =
        R.layout.activity_wei_xiu_shen_he

    override fun initView() {

    }
}
