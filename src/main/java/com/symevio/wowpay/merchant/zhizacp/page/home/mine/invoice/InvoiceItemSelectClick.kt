/*
 * Sends a clicked row's id and danWei to the fragment's onItemSelCallBack. In InvoiceActivity that
 * callback returns them as the screen's result.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.invoice

import android.view.View

import com.symevio.wowpay.merchant.zhizacp.entity.FaPiaoListBean

class InvoiceItemSelectClick(private val fragment: InvoiceFragment, private val item: FaPiaoListBean.Data) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.onItemSelCallBack(item.id,item.danWei)
    }
}
