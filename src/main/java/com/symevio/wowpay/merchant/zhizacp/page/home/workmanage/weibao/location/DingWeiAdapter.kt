package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.XunJianListBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Rows of the patrol-point list: the row opens the point, 编辑 and 删除 show only where caoZuo is 1
 * (a point this company may change).
 */
class DingWeiAdapter(val fragment: DingWeiFragment, layoutResId: Int, data: MutableList<XunJianListBean>) :
    BaseQuickAdapter<XunJianListBean, BaseViewHolder>(layoutResId, data) {
    /**
     * The action group is set on every bind so a recycled row never keeps the last item's 编辑/删除
     * state.
     */
    override fun convert(holder: BaseViewHolder, item: XunJianListBean) {
        holder.setText(R.id.tv_biaoTi, item.biaoTi)
        holder.setText(R.id.tv_xiangMu, item.xmBiaoTi)
        holder.setText(R.id.tv_weiZhi, item.weiZhi)
        // Any caoZuo other than 1 hides 编辑 and 删除 together.
        holder.setGone(R.id.ll_caoZuo, item.caoZuo != 1)
        // A new handler per bind holds this row's item, not the one a recycled view showed before.
        holder.itemView.click { DingWeiItemClick(this, item).invoke(it) }
        holder.getView<TextView>(R.id.tv_edit).click { DingWeiEditClick(this, item).invoke(it) }
        holder.getView<TextView>(R.id.tv_delete).click { DingWeiDeleteClick(this, item).invoke(it) }
    }
}
