/*
 * Opens DeviceMonitorActivity for the clicked row, passing the adapter's context and the row's id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.device

import android.view.View

import com.symevio.wowpay.merchant.zhizacp.entity.ChuanGanListBean

internal class DeviceListMonitorClick(val adapter: DeviceListAdapter, val item: ChuanGanListBean.Data) :
    Function1<View, Unit> {
    override fun invoke(view: View) {
        DeviceMonitorActivity.open(adapter.context, item.id)
    }
}
