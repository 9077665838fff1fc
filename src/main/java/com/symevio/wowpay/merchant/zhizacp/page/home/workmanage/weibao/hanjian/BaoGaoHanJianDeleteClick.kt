/*
 * Confirms a row delete and then runs it. Invoking the handler shows a confirmation dialog. Only a
 * confirmed answer passes the row's id to the activity's delete request, and cancelling does
 * nothing.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.hanjian

import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuBaoKaoHanListBean

internal class BaoGaoHanJianDeleteClick(private val adapter: BaoGaoHanJianAdapter, private val item: XiangMuBaoKaoHanListBean) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        PublicDialog
                .commonDialog(adapter.context, "是否删除报告函件！") {
                    isConfirm ->
                    if (isConfirm) {
                        adapter.activity.xiangMuBaoKaoHanDel(item.id)
                    }
                }.show()
    }

}
