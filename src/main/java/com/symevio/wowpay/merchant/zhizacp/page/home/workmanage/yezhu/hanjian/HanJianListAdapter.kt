package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.hanjian

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuBaoKaoHanListBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/** Rows of the report letters sent to the owner: subject, number, date and sign-off state; a tap opens the letter. */
class HanJianListAdapter(val fragment: HanJianListFragment, layoutResId: Int, data: MutableList<XiangMuBaoKaoHanListBean>) :
    BaseQuickAdapter<XiangMuBaoKaoHanListBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Same row fields as the maintenance company's letter list, but without actions.
     */
    override fun convert(holder: BaseViewHolder, item: XiangMuBaoKaoHanListBean) {
        holder.setText(R.id.tv_title, item.zhuTi)
        holder.setText(R.id.tv_bian_hao, item.bianHao)
        // The server's label is joined to the date with a full-width colon: label L and date D
        // give "L：D".
        holder.setText(R.id.tv_time, item.riQiLanMu + "：" + item.riQi)
        holder.setText(R.id.tv_status, item.zhuangTaiTxt)
        // The action group is always hidden, so the owner can only open a letter.
        holder.setGone(R.id.ll_action, true)
        holder.itemView.click { HanJianItemClick(this, item)(it) }
    }
}
