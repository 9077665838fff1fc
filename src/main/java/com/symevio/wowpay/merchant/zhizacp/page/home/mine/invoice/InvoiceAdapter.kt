package com.symevio.wowpay.merchant.zhizacp.page.home.mine.invoice

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.FaPiaoListBean

/**
 * Invoice title rows of one tab of [fragment]: the unit and its tax number.
 */
class InvoiceAdapter(val fragment: InvoiceFragment, layoutResId: Int, data: MutableList<FaPiaoListBean.Data>) :
    BaseQuickAdapter<FaPiaoListBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: FaPiaoListBean.Data) {
        holder.setText(R.id.tv_dan_wei, item.danWei)
        holder.setText(R.id.tv_shi_bie_ma, item.shiBieMa)
    }
}
