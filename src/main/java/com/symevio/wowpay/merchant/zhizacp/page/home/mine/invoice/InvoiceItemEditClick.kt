/*
 * Opens InvoiceInfoActivity for one row, passing the adapter's context, a title string and the
 * item's id. The clicked view goes unused.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.invoice

import android.widget.LinearLayout

import com.symevio.wowpay.merchant.zhizacp.entity.FaPiaoListBean

class InvoiceItemEditClick(private val adapter: InvoiceAdapter, private val item: FaPiaoListBean.Data) : (LinearLayout) -> Unit {
    override fun invoke(view: LinearLayout) {
        InvoiceInfoActivity.open(adapter.context,"编辑发票",item.id)
    }
}
