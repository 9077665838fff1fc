package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.XueXiBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Rows of the study list; the title opens the article.
 */
class StudyItemAdapter(val fragment: StudyFragment, layoutResId: Int, data: MutableList<XueXiBean>) :
    BaseQuickAdapter<XueXiBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: XueXiBean) {
        holder.setText(R.id.tv_biaoTi, item.biaoTi)
        holder.setText(R.id.tv_leiBie, item.leiBie)
        holder.setText(R.id.tv_riQi, item.riQi)
        // Only the title view takes the tap; the rest of the row does not open the article.
        holder.getView<TextView>(R.id.tv_biaoTi).click { StudyFragmentItemClick(this, item).invoke(it) }
    }
}
