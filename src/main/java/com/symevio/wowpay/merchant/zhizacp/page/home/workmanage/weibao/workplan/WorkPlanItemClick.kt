/*
 * Click handler for one work plan row: opens WorkPlanDetailsActivity with the row's id and the
 * owning fragment's leiBieId.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.workplan

import android.view.View
import com.symevio.wowpay.merchant.zhizacp.entity.JiHuaListBean

internal class WorkPlanItemClick(
    private val adapter: WorkPlanAdapter,
    private val item: JiHuaListBean.Data
): Function1<View, Unit> {
    override fun invoke(it: View) {
        WorkPlanDetailsActivity.open(adapter.context!!,item.id,adapter.fragment.leiBieId)
    }
}
