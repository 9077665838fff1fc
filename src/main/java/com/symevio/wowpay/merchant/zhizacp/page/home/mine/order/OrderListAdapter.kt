package com.symevio.wowpay.merchant.zhizacp.page.home.mine.order

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.DingDanListBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Order rows of one status tab of [fragment]: order number, status, product lines ([GoodsAdapter]), total
 * and invoice. An unpaid order offers pay and cancel; an order without an invoice that is not cancelled
 * offers one after the fact; every order opens its details.
 */
class OrderListAdapter(val fragment: OrderFragment, layoutResId: Int, data: MutableList<DingDanListBean.Data>) :
    BaseQuickAdapter<DingDanListBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: DingDanListBean.Data) {
        holder.setText(R.id.order_num, "订单号：${item.dingDanHao}")
        holder.setText(R.id.zhuangTai, item.zhuangTaiTxt)
        // The count is the number of product lines, not the sum of their quantities.
        holder.setText(R.id.tv_price, "共${item.chanPins.size}件商品 合计：￥${item.sumJiaGe}")
        holder.getView<RecyclerView>(R.id.recycler_goods).adapter =
            GoodsAdapter(ArrayList(item.chanPins), R.layout.item_order_goods, item.chanPins)
        holder.setText(R.id.tv_fa_piao, "发票：${item.faPiaoXaingQiang}")
        holder.setGone(R.id.tv_fa_piao, item.faPiaoXaingQiang.isEmpty())
        val unpaid = item.zhuangTai == OrderActivity.DaiFuKuan
        holder.setGone(R.id.tv_pay, !unpaid)
        holder.setGone(R.id.tv_cancel, !unpaid)
        // The after-the-fact invoice button hides once an invoice exists (faPiaoId not 0) or the
        // order is cancelled.
        holder.setGone(R.id.tv_invoice, item.faPiaoId != 0 || item.zhuangTai == OrderActivity.QuXiao)
        // Handlers are set even on hidden buttons; only their visibility keeps them from being
        // tapped.
        holder.getView<TextView>(R.id.tv_pay).click(block = PayClick(this, item))
        holder.getView<TextView>(R.id.tv_cancel).click(block = CancelClick(this, item))
        holder.getView<TextView>(R.id.tv_invoice).click(block = InvoiceClick(this, item, holder))
        holder.getView<TextView>(R.id.tv_details).click(block = DetailClick(this, item))
    }
}
