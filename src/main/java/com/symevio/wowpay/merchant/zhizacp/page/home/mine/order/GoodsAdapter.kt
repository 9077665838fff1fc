/*
 * Binds each product of an order to a row, showing its picture, title, price and quantity in the
 * layout id given by the caller.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.order

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.entity.DingDanListBean

class GoodsAdapter internal constructor(private val goods: ArrayList<*>, layoutId: Int, datas: MutableList<DingDanListBean.ChanPin>) :
    BaseQuickAdapter<DingDanListBean.ChanPin, BaseViewHolder>(layoutId, datas) {
    /**
     * The image path is appended to a fixed base address and loaded with the Const.ROUND_10
     * options. Price and count get prefixes, so jiaGe 12.5 and num 3 show as ￥12.5 and ×3.
     */
    override fun convert(holder: BaseViewHolder, item: DingDanListBean.ChanPin) {
        Glide.with(holder.itemView.context)
            .load("http://www.shop-images.example/${item.chanPinTupian}")
            .apply(Const.ROUND_10).into(holder.itemView.findViewById<ImageView>(R.id.img))
        holder.setText(R.id.title_tv, item.chanPinBiaoTi.toString())
        holder.setText(R.id.price_tv, "￥${item.jiaGe}")
        holder.setText(R.id.num, "×${item.num}")
    }

}
