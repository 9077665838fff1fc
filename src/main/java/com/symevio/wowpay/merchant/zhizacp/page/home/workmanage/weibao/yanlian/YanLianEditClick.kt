/*
 * Handles a tap on a row's edit view by opening the details screen with an edit title, the item's
 * id and its xmBiaoTi.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.yanlian

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean

class YanLianEditClick(private val adapter: YanLianListAdapter, private val item: XiangMuGongZuoListBean)  : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        YanLianDetailsActivity.open(adapter.context, "修改交接内容", item.id, item.xmBiaoTi)
    }
}
