package com.symevio.wowpay.merchant.zhizacp.page.home.mine.order

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.DingDanListBean

/**
 * Asks for the payment method, records the order id and total for the result page, then starts payment.
 */
internal class PayClick(private val adapter: OrderListAdapter, private val item: DingDanListBean.Data) :
    (TextView) -> Unit {
    override fun invoke(view: TextView) {
        PublicDialog.payDialog(adapter.context) {
            adapter.fragment.curPayOrderId = item.id
            adapter.fragment.curPayTotal = item.sumJiaGe.toString()
            adapter.fragment.dingDanZhiFu(item.id, it)
        }.show()
    }

}
