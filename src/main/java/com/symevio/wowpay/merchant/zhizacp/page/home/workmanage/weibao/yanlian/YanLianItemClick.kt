/*
 * Handles a tap on a whole row by opening the details screen with a plain title, the item's id and
 * its xmBiaoTi.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.yanlian

import android.view.View

import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean

class YanLianItemClick(private val adapter: YanLianListAdapter, private val item: XiangMuGongZuoListBean)  : (View) -> Unit {

    override fun invoke(view: View) {
        YanLianDetailsActivity.open(adapter.context, "交接内容", item.id, item.xmBiaoTi)
    }
}
