package com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.entity.ChanPinAppListBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Product rows of the shop tab: first image, title, brand, specification and price. Tapping the row
 * opens the product's details; its cart icon adds the product to the cart through [fragment].
 */
class ZhiZhuGuanAdapter(val fragment: ZhiZhuGuanFragment, layoutResId: Int, data: MutableList<ChanPinAppListBean.Data>) :
    BaseQuickAdapter<ChanPinAppListBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: ChanPinAppListBean.Data) {
        holder.setText(R.id.tv_title, item.biaoTi)
        holder.setText(R.id.tv_brand, "品牌：" + item.pinPaiBiaoTi)
        holder.setText(R.id.tv_specification, "规格：" + item.guiGe)
        holder.setText(R.id.tv_price, "¥${item.jiaGe}")
        // tuPian holds the product's images comma-separated, as the details banner reads them.
        Glide.with(context).load("http://www.shop.example/" + item.tuPian.split(",")[0]).apply(Const.ROUND_10)
            .into(holder.getView<ImageView>(R.id.img))
        holder.itemView.click(block = GoodsDetailsClick(this, item))
        holder.getView<ImageView>(R.id.img_car).click(block = AddToCartClick(this, item))
    }
}
