/*
 * Asks for confirmation when an order's text view is tapped, then hands the order id to the
 * fragment.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.order

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.DingDanListBean

internal class CancelClick(private val adapter: OrderListAdapter, private val item: DingDanListBean.Data) :
    (TextView) -> Unit {
    override fun invoke(view: TextView) {
        // Only a true answer from the dialog callback reaches dingDanQuXiao.
        PublicDialog.commonDialog(adapter.context, "是否取消订单！") { if (it) adapter.fragment.dingDanQuXiao(item.id) }
            .show()
    }

}
