/*
 * Delete handler for a list row that asks for confirmation through PublicDialog. Only when the
 * user confirms does it call the hosting activity's xiangMuGongZuoDel with this item's id, which
 * deletes the entry and refreshes the list.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.jiaojie

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean

internal class JiaoJieDeleteListener(
    private val adapter: JiaoJieAdapter,
    private val item: XiangMuGongZuoListBean
) : (TextView) -> Unit {
    override fun invoke(tv: TextView) {
        PublicDialog.commonDialog(adapter.context, "是否删除内容！") { isOK ->
            if(
                isOK){
                adapter.activity.xiangMuGongZuoDel(item.id) }
        }
            .show()
    }
}
