/*
 * Click handler for a study row: opens the web view screen titled with the item's biaoTi (the text
 * "null" when it is null) on a fixed page address ending in the item's id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.entity.XueXiBean
import com.symevio.wowpay.merchant.zhizacp.page.CommonWebViewActivity

class StudyFragmentItemClick(private val outer: StudyItemAdapter, private val item: XueXiBean): Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        CommonWebViewActivity.open(outer.context, item.biaoTi.toString(),"", "http://www.service.example/bangZhuShow?id=" + item.id)
    }
}
