/*
 * Asks before deleting one invoice row. On invoke, it shows a PublicDialog in the adapter's
 * context, and only a confirmation calls the fragment's faPiaoDel with this item's id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.invoice

import android.widget.LinearLayout

import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.FaPiaoListBean

class InvoiceItemDeleteClick(private val adapter: InvoiceAdapter, private val fragment: InvoiceFragment, private val item: FaPiaoListBean.Data) : (LinearLayout) -> Unit {
    override fun invoke(view: LinearLayout) {
        PublicDialog.commonDialog(adapter.context, "是否删除该发票信息！") {
            fragment.faPiaoDel(item.id)
        }.show()
    }
}
