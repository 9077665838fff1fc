/*
 * Delete handler for a row's text button: shows a confirmation dialog and, only when the user
 * confirms, asks the adapter's activity to delete the row's id. A null activity skips the delete.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuChuChaListBean

internal class XiangMuChuChaItemDelete(
        private val adapter: XiangMuChuChaItemAdapter
        , private val item: XiangMuChuChaListBean
) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        PublicDialog.commonDialog(adapter.context, "是否删除内容！") {
            if (it) {
                adapter.activity?.delChuCha(item.id)
            }
        }.show()
    }
}
