package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.workplan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.JiHuaListBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Plans of one category: the project and the plan's note; a tap opens the plan in the fragment's
 * category.
 */
class WorkPlanAdapter(val fragment: WorkPlanFragment, layoutResId: Int, data: MutableList<JiHuaListBean.Data>)
    : BaseQuickAdapter<JiHuaListBean.Data, BaseViewHolder>(layoutResId, data) {

    /**
     * Only project and note are shown, and nothing is hidden per row, so every plan can be tapped.
     */
    override fun convert(holder: BaseViewHolder, item: JiHuaListBean.Data) {
        holder.setText(R.id.xmBiaoTi, item.xmBiaoTi)
        holder.setText(R.id.shuoMing, item.shuoMing)
        // The handler is rebuilt per bind, so a recycled row opens its current plan.
        holder.itemView.click(block = WorkPlanItemClick(this, item))
    }
}
