/*
 * Delete handler for a list row. It builds a confirmation dialog whose callback asks the row's
 * fragment to delete the device by the row's xmid and id. The dialog is kept on the fragment
 * before it is shown.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.device

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.ChuanGanListBean

internal class DeviceListDeleteClick(val adapter: DeviceListAdapter, val item: ChuanGanListBean.Data) :
    Function1<TextView, Unit> {
    override fun invoke(view: TextView) {
        adapter.fragment.commonDialog = PublicDialog.commonDialog(
            adapter.context,
            "是否删除设备"
        ) {
            adapter.fragment.deviceDel(item.xmid, item.id)
        }
        adapter.fragment.commonDialog!!.show()

    }
}
