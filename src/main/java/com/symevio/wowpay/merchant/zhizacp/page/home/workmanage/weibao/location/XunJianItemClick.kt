/*
 * Opens XunChaDetailsActivity for the tapped row, passing its xmBiaoTi and id with a fixed title.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location

import android.view.View
import com.symevio.wowpay.merchant.zhizacp.entity.MyGongZuoBean

class XunJianItemClick(private val adapter: XunJianAdapter, private val item: MyGongZuoBean) : (View) -> Unit {

    override fun invoke(it: View) {
        XunChaDetailsActivity.open(adapter.context, "交接内容", item.xmBiaoTi, item.id)
    }

}
