/*
 * Click handler that opens LiChangActivity with the item's id and gongZuoId; the clicked TextView,
 * which may be null, is ignored.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.currentwork

import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.entity.DangQianGongZuoBean

internal class OpenLiChangClick(
    private val outer: CurrentWorkItemAdapter,
    private val item: DangQianGongZuoBean.Data
) : (TextView?) -> Unit {
    override fun invoke(view: TextView?) {
        LiChangActivity.open(outer.context, item.id, item.gongZuoId)
    }

}
