/*
 * Click handler for one project row: it opens the project screen in update mode and hands over the
 * whole row item.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.device

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuList

internal class DeviceItemEditClick(
        val adapter: DeviceAdapter,
    val item: XiangMuList.Data

) : Function1<TextView, Unit> {
    override fun invoke(view: TextView) {
        AddProjectActivity.open(adapter.context, AddProjectActivity.UPDATE_PROJECT, item)
    }
}
