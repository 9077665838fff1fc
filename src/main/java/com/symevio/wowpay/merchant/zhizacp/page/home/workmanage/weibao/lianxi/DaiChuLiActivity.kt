/*
 * A screen that only sets activity_dai_chu_li as its layout and has an empty initView.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity

class DaiChuLiActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_dai_chu_li

    override fun initView() {

    }


}
