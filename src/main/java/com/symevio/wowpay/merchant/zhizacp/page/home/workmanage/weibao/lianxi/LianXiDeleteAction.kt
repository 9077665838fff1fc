/*
 * Row click handler that opens a confirmation dialog and deletes the row's record through the
 * adapter's fragment.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean

class LianXiDeleteAction(val adapter: LianXiAdapter, private val item: XiangMuGongZuoListBean) :
    Function1<TextView?, Unit> {
    override fun invoke(v: TextView?) {
        PublicDialog.commonDialog(adapter.context, "是否删除该条数据！") {
            // Deletion runs only when the dialog callback passes true; any other answer leaves the
            // list unchanged.
            if (it) {
                adapter.fragment.xiangMuGongZuoDel(item.id)
            }
        }.show()
    }
}
