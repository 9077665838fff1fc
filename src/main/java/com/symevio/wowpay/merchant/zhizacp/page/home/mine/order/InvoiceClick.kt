/*
 * Opens InvoiceActivity after storing the tapped order's id and row position in the fragment,
 * where onActivityResult and dingDanBuFaPiao read them later.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.order

import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.entity.DingDanListBean
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.invoice.InvoiceActivity

internal class InvoiceClick(
    private val adapter: OrderListAdapter,
    private val item: DingDanListBean.Data,
    private val holder: BaseViewHolder
) :
    (TextView) -> Unit {
    override fun invoke(view: TextView) {
        adapter.fragment.curInvoiceOrderId = item.id
        InvoiceActivity.open(adapter.fragment.activity!!, true)
        // dingDanBuFaPiao reads this to reload only this row.
        adapter.fragment.clickPosition = holder.layoutPosition
    }

}
