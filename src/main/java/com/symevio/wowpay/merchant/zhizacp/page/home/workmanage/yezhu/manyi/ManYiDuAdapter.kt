package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.manyi

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.DiaoChaDuYeZhuBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Rows of the owner's satisfaction surveys: survey, project, date and state; 评分 opens the survey.
 */
class ManYiDuAdapter(val fragment: ManYiDuFragment, layoutResId: Int, data: MutableList<DiaoChaDuYeZhuBean>) :
    BaseQuickAdapter<DiaoChaDuYeZhuBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: DiaoChaDuYeZhuBean) {
        holder.setText(R.id.tv_biaoTi, item.lanMuMingCheng)
        holder.setText(R.id.tv_xiangMu, item.xmBiaoTi)
        holder.setText(R.id.tv_riQi, item.riQi)
        // The survey's state text fills the view named tv_leiXing.
        holder.setText(R.id.tv_leiXing, item.zhuangTaiTxt)
        // Only the 评分 button opens the survey; a tap elsewhere on the row does nothing.
        holder.getView<TextView>(R.id.tv_start).click { ManYiDuOpenClick(this, item).invoke(it) }
    }
}
