/*
 * Click handler for a work item that opens CurrentOkWorkActivity with the item's id, using the
 * adapter's context.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.currentwork

import android.view.View
import com.symevio.wowpay.merchant.zhizacp.entity.DangQianGongZuoBean

internal class OpenCurrentOkWorkClick(
    private val outer: CurrentWorkItemAdapter,
    private val item: DangQianGongZuoBean.Data
) : (View) -> Unit {

    override fun invoke(it: View) {
        CurrentOkWorkActivity.open(outer.context, item.id)
    }
}
