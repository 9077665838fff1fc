package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.jiaojie

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Rows of the project handovers: project, type, date and note; a tap opens the record, 修改 and 删除
 * show while the record may be worked on (caoZuo 1).
 */
class JiaoJieAdapter(val activity: JiaoJieActivity, layoutResId: Int, data: MutableList<XiangMuGongZuoListBean>) :
    BaseQuickAdapter<XiangMuGongZuoListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: XiangMuGongZuoListBean) {
        holder.setText(R.id.tv_title, item.xmBiaoTi)
        holder.setText(R.id.tv_type, item.leiXingTxt)
        holder.setText(R.id.tv_time, item.riQi)
        holder.setText(R.id.tv_content, item.shuoMing)
        // 修改 and 删除 hide unless caoZuo is 1; their handlers are still set below.
        holder.setGone(R.id.ll_action, item.caoZuo != 1)
        // The handlers are rebuilt on every bind, so a recycled row acts on the record it now
        // shows.
        holder.itemView.click { JiaoJieContentListener(this, item)(it) }
        holder.getView<TextView>(R.id.tv_edit).click { JiaoJieEditListener(this, item)(it) }
        holder.getView<TextView>(R.id.tv_delete).click { JiaoJieDeleteListener(this, item)(it) }
    }
}
