/*
 * Opens AddProDeviceActivity for an existing row, passing the fragment's xmid and the row's id
 * instead of the empty id used for adding.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.device

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.entity.ChuanGanListBean

internal class DeviceListEditClick(val adapter: DeviceListAdapter, val item: ChuanGanListBean.Data) :
    Function1<TextView, Unit> {
    override fun invoke(view: TextView) {
        AddProDeviceActivity.open(adapter.context,adapter.fragment.xmid,item.id)
    }

}
