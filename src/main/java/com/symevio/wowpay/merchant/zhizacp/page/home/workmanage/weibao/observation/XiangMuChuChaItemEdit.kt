/*
 * Edit handler for a row's text button: opens the details screen in edit mode for the row's id,
 * using the adapter's context.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuChuChaListBean

internal class XiangMuChuChaItemEdit(
        private val adapter: XiangMuChuChaItemAdapter,
        private val item: XiangMuChuChaListBean
) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        ChuChaDetailsActivity.open(adapter.context,"修改初查内容",item.id)
    }
}
