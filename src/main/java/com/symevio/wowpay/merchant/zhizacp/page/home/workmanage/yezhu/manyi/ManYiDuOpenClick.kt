/*
 * Click handler for a row's TextView that opens PingFenActivity for that row's item id, using the
 * adapter's context.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.manyi

import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.entity.DiaoChaDuYeZhuBean

//打开评分页面
internal class ManYiDuOpenClick(private val adapter: ManYiDuAdapter, private val item: DiaoChaDuYeZhuBean) :
    (TextView) -> Unit {
    override fun invoke(view: TextView) {
        PingFenActivity.open(adapter.context,item.id)
    }
}
