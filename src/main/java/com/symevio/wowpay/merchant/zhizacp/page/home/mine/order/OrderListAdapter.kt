package com.symevio.wowpay.merchant.zhizacp.page.home.mine.order

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.DingDanListBean

/**
 * Order rows of one status tab of [fragment]: order number, status and total.
 */
class OrderListAdapter(val fragment: OrderFragment, layoutResId: Int, data: MutableList<DingDanListBean.Data>) :
    BaseQuickAdapter<DingDanListBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: DingDanListBean.Data) {
        holder.setText(R.id.order_num, "订单号：${item.dingDanHao}")
        holder.setText(R.id.zhuangTai, item.zhuangTaiTxt)
        holder.setText(R.id.tv_price, "￥${item.sumJiaGe}")
    }
}
