/*
 * Handles a tap on a row's delete view: it shows a confirmation dialog and, only if the user
 * confirms, asks the adapter's activity to delete the row's item by id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.yanlian

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean

class YanLianDeleteClick(private val adapter: YanLianListAdapter, private val item: XiangMuGongZuoListBean)  : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        PublicDialog.commonDialog(adapter.context, "是否删除内容！") {
            if (it) {
                adapter.activity.xiangMuGongZuoDel(item.id)
            }
        }.show()
    }
}
