package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.zhenggai

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/** Rows of the rectification quotations on the owner's projects: project, type, date and note; a tap opens one. */
class ZhengGaiBaoJiaListAdapter(val activity: ZhengGaiBaoJiaListActivity, layoutResId: Int, data: MutableList<XiangMuGongZuoListBean>) :
    BaseQuickAdapter<XiangMuGongZuoListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: XiangMuGongZuoListBean) {
        holder.setText(R.id.tv_title, item.xmBiaoTi)
        holder.setText(R.id.tv_type, item.leiXingTxt)
        holder.setText(R.id.tv_time, item.riQi)
        holder.setText(R.id.tv_content, item.shuoMing)
        holder.itemView.click { ZhengGaiBaoJiaItemClick(this, item)(it) }
    }
}
