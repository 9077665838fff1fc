package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.KaoShiListBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Rows of the exam list. leiXing 1 marks an exam the user has taken: its score shows and the
 * button offers to take it again.
 */
class ExamAdapter(val fragment: ExamFragment, layoutResId: Int, data: MutableList<KaoShiListBean>) :
    BaseQuickAdapter<KaoShiListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: KaoShiListBean) {
        holder.setText(R.id.tv_biaoTi, item.biaoTi)
        holder.setText(R.id.tv_neiRong, item.neiRong)
        holder.setText(R.id.tv_riQi, item.riQi)
        // Only leiXing 1 shows the score; any other value reads 未考试.
        holder.setText(R.id.tv_deFen, if (item.leiXing == 1) "得分：${item.deFen}" else "未考试")
        // The label follows the same leiXing test, so score and button always agree.
        holder.setText(R.id.tv_start, if (item.leiXing == 1) "重新考试" else "开始考试")
        // Both 开始考试 and 重新考试 open the same exam for the row's id.
        holder.getView<TextView>(R.id.tv_start).click { ExamStartClick(this, item).invoke(it) }
    }
}
