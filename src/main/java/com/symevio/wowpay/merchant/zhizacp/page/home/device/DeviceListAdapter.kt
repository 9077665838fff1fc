package com.symevio.wowpay.merchant.zhizacp.page.home.device

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.ChuanGanListBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Device rows of one location tab: type, number, position and state; a tap on the row opens the
 * monitor, 修改 the device form for this device, 删除 asks before deleting it.
 */
class DeviceListAdapter(val fragment: DeviceListFragment, layoutResId: Int, data: MutableList<ChuanGanListBean.Data>) :
    BaseQuickAdapter<ChuanGanListBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: ChuanGanListBean.Data) {
        holder.setText(R.id.title, item.biaoTi)
        // The 编号 label is filled from diZhi.
        holder.setText(R.id.num, "编号：" + item.diZhi)
        holder.setText(R.id.address, item.weiZhi)
        holder.setText(R.id.zhuangTaiTxt, item.zhuangTaiTxt)
        holder.getView<TextView>(R.id.tv_edit).click { DeviceListEditClick(this, item)(it) }
        holder.getView<TextView>(R.id.tv_delete).click { DeviceListDeleteClick(this, item)(it) }
        // Each bind sets fresh handlers, so a recycled row acts on the item it now shows.
        holder.itemView.click { DeviceListMonitorClick(this, item)(it) }
    }
}
