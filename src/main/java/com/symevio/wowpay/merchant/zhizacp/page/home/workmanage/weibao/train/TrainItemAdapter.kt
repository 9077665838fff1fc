package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.train

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.PeiXunBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Rows of the training list; a row opens the article.
 */
class TrainItemAdapter(val activity: TrainActivity, layoutResId: Int, data: MutableList<PeiXunBean>) :
    BaseQuickAdapter<PeiXunBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Title, category and date are shown as they come from the item.
     */
    override fun convert(holder: BaseViewHolder, item: PeiXunBean) {
        holder.setText(R.id.tv_biaoTi, item.biaoTi)
        holder.setText(R.id.tv_leiBie, item.leiBie)
        holder.setText(R.id.tv_riQi, item.riQi)
        // The whole row takes the tap, unlike the study list where only the title does.
        holder.itemView.click { TrainItemClick(this, item).invoke(it) }
    }
}
