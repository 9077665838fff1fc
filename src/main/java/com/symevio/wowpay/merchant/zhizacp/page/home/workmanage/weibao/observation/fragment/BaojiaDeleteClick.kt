/*
 * Handles a tap on a list row's delete control by confirming in a dialog, then asking the
 * adapter's fragment to delete that item by id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment

import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean

class BaojiaDeleteClick(private val adapter: BaojiaAdapter, private val item: XiangMuGongZuoListBean):((TextView,)->Unit) {

    override fun invoke(view: TextView) {
    PublicDialog.commonDialog(adapter.context, "是否删除内容！") {
        // Deletion runs only when the dialog returns true.
        if (it) adapter.fragment.xiangMuGongZuoDel(item.id)
    }.show()
    }
}
