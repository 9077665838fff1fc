/*
 * Shows the activity_add__yan__lian layout; initView sets nothing up, so the screen has no
 * behaviour beyond BaseActivity.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.yanlian

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity

class AddYanLianActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_add__yan__lian
    }

    override fun initView() {

    }
}
