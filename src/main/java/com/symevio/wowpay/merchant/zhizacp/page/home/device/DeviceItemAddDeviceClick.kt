/*
 * Click handler for one project row: it opens the add-device screen with the row's project id and
 * an empty string.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.device

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuList

internal class DeviceItemAddDeviceClick(
        val adapter: DeviceAdapter,
    val item: XiangMuList.Data

) : Function1<TextView, Unit> {
    override fun invoke(view: TextView) {
       AddProDeviceActivity.open(adapter.context, item.id, "")
    }
}
