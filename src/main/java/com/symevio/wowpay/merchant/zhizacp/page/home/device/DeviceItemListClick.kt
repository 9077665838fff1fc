/*
 * Click handler for one project row: it records on the fragment which row was tapped, then opens
 * the device list for that project's id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.device

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuList

internal class DeviceItemListClick(
        val adapter: DeviceAdapter,
        val fragment: DeviceManageFragment,
        val holder: BaseViewHolder,
        val item: XiangMuList.Data

) : Function1<View, Unit> {
    override fun invoke(view: View) {
        // layoutPosition is read at click time, not at bind time, so it gives the row's current
        // position.
        fragment.clickPosition = holder.layoutPosition
        DeviceListActivity.open(adapter.context, item.id)
    }
}
