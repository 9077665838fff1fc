package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.hanjian

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuBaoKaoHanListBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Rows of the report letters: subject, number, the dated field the server names, and the owner's
 * sign-off status; a tap opens the letter, 修改 and 删除 act on it.
 */
class BaoGaoHanJianAdapter(val activity: BaoGaoHanJianActivity, layoutResId: Int, data: MutableList<XiangMuBaoKaoHanListBean>) :
    BaseQuickAdapter<XiangMuBaoKaoHanListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: XiangMuBaoKaoHanListBean) {
        holder.setText(R.id.tv_title, item.zhuTi)
        holder.setText(R.id.tv_bian_hao, item.bianHao)
        // The server supplies both the field's name and its date, shown as name：date.
        holder.setText(R.id.tv_time, item.riQiLanMu + "：" + item.riQi)
        holder.setText(R.id.tv_status, item.zhuangTaiTxt)
        // The handlers are rebuilt on every bind, so a recycled row acts on the letter it now
        // shows.
        holder.itemView.click { BaoGaoHanJianDetailClick(this, item)(it) }
        holder.getView<TextView>(R.id.tv_edit).click { BaoGaoHanJianEditClick(this, item)(it) }
        holder.getView<TextView>(R.id.tv_delete).click { BaoGaoHanJianDeleteClick(this, item)(it) }
    }
}
