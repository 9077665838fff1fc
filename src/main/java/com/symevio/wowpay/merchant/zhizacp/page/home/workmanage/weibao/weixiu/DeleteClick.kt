/*
 * Delete handler for a repair-list row that shows a confirmation dialog and, only when the user
 * confirms, asks the adapter's fragment to delete the row by its item id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.WeiXiuListBean

/*
    删除维修申请
 */
internal class DeleteClick(private val adapter: WeiXiuShenQingListAdapter, private val item: WeiXiuListBean) : Function1<TextView, Unit> {
    override fun invoke(button: TextView) {
        PublicDialog.commonDialog(adapter.context, "是否删除该条数据！") { result ->
            if (result) {
                adapter.fragment.weiXiuDel(
                    item.id
                )
            }
        }.show()
    }
}
