/*
 * Click handler that opens StartWorkActivity for the item's id; the TextView argument may be null
 * and is not used.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.currentwork

import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.entity.DangQianGongZuoBean

internal class OpenStartWorkClick(
    private val outer: CurrentWorkItemAdapter,
    private val item: DangQianGongZuoBean.Data
) : (TextView?) -> Unit {

    override fun invoke(view: TextView?) {
        StartWorkActivity.open(outer.context, item.id)
    }

}
