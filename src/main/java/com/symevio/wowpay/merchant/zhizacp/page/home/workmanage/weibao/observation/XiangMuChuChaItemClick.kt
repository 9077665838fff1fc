/*
 * Click handler for one list row: opens the details screen in view mode with the row's id, using
 * the adapter's context.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation

import android.view.View

import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuChuChaListBean

internal class XiangMuChuChaItemClick(
    private val adapter: XiangMuChuChaItemAdapter
    , private val item: XiangMuChuChaListBean
) : (View) -> Unit {
    override fun invoke(it: View) {
        ChuChaDetailsActivity.open(adapter.context, "初查内容", item.id)
    }
}
