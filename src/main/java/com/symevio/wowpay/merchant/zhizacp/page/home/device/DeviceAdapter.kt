package com.symevio.wowpay.merchant.zhizacp.page.home.device

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuList
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Project rows of the device tab: name, address and device count; 修改 opens the project editor,
 * 添加设备 the device form, and a tap on the row the project's devices.
 */
class DeviceAdapter(val fragment: DeviceManageFragment, layoutResId: Int, data: MutableList<XiangMuList.Data>) :
    BaseQuickAdapter<XiangMuList.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: XiangMuList.Data) {
        holder.setText(R.id.title, item.biaoTi)
        holder.setText(R.id.address, item.diZhi)
        holder.setText(R.id.sheBeiNum, "设备数量：" + item.sheBeiNum)
        // The handlers are rebuilt on every bind, so a recycled row acts on the item it now shows.
        holder.getView<TextView>(R.id.tv_edit).click { DeviceItemEditClick(this, item)(it) }
        holder.getView<TextView>(R.id.tv_add_device).click { DeviceItemAddDeviceClick(this, item)(it) }
        // The row handler also gets the fragment and the holder, unlike the button handlers.
        holder.itemView.click { DeviceItemListClick(this, fragment, holder, item)(it) }
    }
}
