/*
 * Detail screen for a handover entry. It only inflates activity_jiao_jie_details, because initView
 * sets nothing up.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.jiaojie

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity

class JiaoJieDetailsActivity : BaseActivity() {
    override fun getContentView()= R.layout.activity_jiao_jie_details

    override fun initView() {
    }


}
