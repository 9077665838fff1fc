package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuChuChaListBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Rows of the preliminary inspections: project, date and note; a tap opens the record, 修改 and 删除
 * show while the record may be worked on (caoZuo 1).
 */
class ChuChaNieRongAdapter(val fragment: ChuChaNieRongFragment, layoutResId: Int, data: MutableList<XiangMuChuChaListBean>) :
    BaseQuickAdapter<XiangMuChuChaListBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Same binding as the activity's inspection list; 修改 and 删除 are hidden unless caoZuo is 1.
     */
    override fun convert(holder: BaseViewHolder, item: XiangMuChuChaListBean) {
        holder.setText(R.id.tv_title, item.xmBiaoTi)
        holder.setText(R.id.tv_time, item.riQi)
        holder.setText(R.id.tv_content, item.beiZhu)
        // Runs on every bind so a recycled row never keeps the last item's action buttons.
        holder.setGone(R.id.ll_action, item.caoZuo != 1)
        // Each handler gets this row's item when bound, so a tap acts on the record now shown.
        holder.itemView.click { ChuChaNieRongOpenDetailsClick(this, item)(it) }
        holder.getView<TextView>(R.id.tv_edit).click { ChuChaNieRongOpenEditClick(this, item)(it) }
        holder.getView<TextView>(R.id.tv_delete).click { ChuChaNieRongDeleteClick(this, item)(it) }
    }
}
