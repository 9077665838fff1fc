/*
 * Shows the training details layout; initView sets nothing up, so the screen holds only what the
 * layout defines.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.train

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity

class TrainDetailsActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_train_details
    }

    override fun initView() {

    }
}
