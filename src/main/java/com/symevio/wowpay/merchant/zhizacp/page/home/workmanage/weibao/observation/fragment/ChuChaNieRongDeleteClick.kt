/*
 * Handles a tap on a list row's delete control by asking for confirmation in a dialog. Only when
 * the user confirms does it have the owning fragment delete that row's item by id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment

import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuChuChaListBean

class ChuChaNieRongDeleteClick(private val adapter: ChuChaNieRongAdapter, private val item: XiangMuChuChaListBean) :  ((TextView) -> Unit){
    override fun invoke(view: TextView) {
        PublicDialog.commonDialog(adapter.context,"是否删除内容！"){
            if (it) adapter.fragment.delChuCha(item.id)
        }.show()
    }

}
