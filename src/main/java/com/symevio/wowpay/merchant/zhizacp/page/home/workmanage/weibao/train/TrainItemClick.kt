/*
 * Click handler for a training row: opens the web view screen with the item's biaoTi as title, an
 * empty second argument, and a fixed page address ending in the item's id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.train

import android.view.View

import com.symevio.wowpay.merchant.zhizacp.entity.PeiXunBean
import com.symevio.wowpay.merchant.zhizacp.page.CommonWebViewActivity

class TrainItemClick(private val outer: TrainItemAdapter, private val item: PeiXunBean) : Function1<View, Unit> {
    override fun invoke(it: View) {
        CommonWebViewActivity.open(outer.context, item.biaoTi.toString(),"", "http://www.service.example/bangZhuShow?id=" + item.id)
    }
}
