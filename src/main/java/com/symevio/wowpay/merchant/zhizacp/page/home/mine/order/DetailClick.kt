/*
 * Opens OrderDetailsActivity for the tapped order, passing only the order id taken from the row's
 * item.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.order

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.entity.DingDanListBean

internal class DetailClick(private val adapter: OrderListAdapter, private val item: DingDanListBean.Data) :
    (TextView) -> Unit {
    override fun invoke(view: TextView) {
        // 订单详情
        OrderDetailsActivity.open(adapter.context, item.id)
    }

}
