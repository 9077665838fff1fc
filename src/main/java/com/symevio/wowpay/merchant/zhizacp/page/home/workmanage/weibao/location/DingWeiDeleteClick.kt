/*
 * Shows a confirmation dialog when a row's delete control is tapped. Only when the user confirms
 * does it ask the adapter's owning fragment to delete that row's id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location

import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.XunJianListBean

class DingWeiDeleteClick(private val adapter: DingWeiAdapter, private val item: XunJianListBean) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        PublicDialog.commonDialog(adapter.context, "是否删除内容！") {
            if (it) {
                adapter.fragment.xunJianDel(item.id)
            }
        }.show()
    }

}
