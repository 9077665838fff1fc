/*
 * Handles a tap on a list row's delete control by showing a confirmation dialog and, only if
 * confirmed, asking the adapter's fragment to delete that row's item by id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment

import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuBaoKaoHanListBean

class BaoGaoHanJianDeleteClick(private val adapter: BaoGaoHanJianAdapter, private val item: XiangMuBaoKaoHanListBean):((TextView,)->Unit) {

    override fun invoke(view: TextView) {
    PublicDialog.commonDialog(adapter.context, "是否删除报告函件！") {
        // A declined dialog does nothing, so nothing is sent to the server.
        if (it) adapter.fragment.xiangMuBaoKaoHanDel(item.id)
    }.show()
    }
}
