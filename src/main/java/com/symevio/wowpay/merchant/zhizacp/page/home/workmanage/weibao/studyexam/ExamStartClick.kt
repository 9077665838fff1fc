/*
 * Opens OnlineExamActivity for the exam id of the tapped list row.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam

import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.entity.KaoShiListBean

class ExamStartClick(private val adapter: ExamAdapter, private val item: KaoShiListBean) :  ((TextView) -> Unit){
    override fun invoke(view: TextView) {
        OnlineExamActivity.open(adapter.context,item.id)
    }

}
