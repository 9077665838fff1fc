/*
 * Handles a tap on an own-project row: it opens ProjectDetailsActivity with the item's id and
 * htid, using the adapter's context.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.myproject

import android.view.View
import com.symevio.wowpay.merchant.zhizacp.entity.MyXiangMuBean

internal class MyProjectRowClick(
    private val adapter: MyProjectListAdapter,
    private val item: MyXiangMuBean.Data
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        ProjectDetailsActivity.open(adapter.context,item.id,item.htid)
    }
}
