package com.symevio.wowpay.merchant.zhizacp.page.home.mine.invoice

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.FaPiaoListBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Invoice title rows of one tab of [fragment]: the unit and its tax number, with edit and delete. In
 * select mode a tap on the row hands the title back to the screen that asked for one.
 */
class InvoiceAdapter(val fragment: InvoiceFragment, layoutResId: Int, data: MutableList<FaPiaoListBean.Data>) :
    BaseQuickAdapter<FaPiaoListBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: FaPiaoListBean.Data) {
        holder.setText(R.id.tv_dan_wei, item.danWei)
        holder.setText(R.id.tv_shi_bie_ma, item.shiBieMa)
        // The handler objects are built anew on each bind, so they hold the row's current item.
        holder.getView<LinearLayout>(R.id.ll_edit).click(block = InvoiceItemEditClick(this, item))
        holder.getView<LinearLayout>(R.id.ll_delete).click(block = InvoiceItemDeleteClick(this, fragment, item))
        // isSelect belongs to the fragment, so in one tab either every row hands its title back on
        // a tap or none does.
        if (fragment.isSelect) holder.itemView.click(block = InvoiceItemSelectClick(fragment, item))
    }
}
