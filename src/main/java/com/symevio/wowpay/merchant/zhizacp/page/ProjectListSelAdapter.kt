/*
 * Binds project rows to the shared device item layout. A tap on a row opens the device form for
 * that project, passing the project id, an empty string and the scanned data, and then closes the
 * selection screen.
 */
package com.symevio.wowpay.merchant.zhizacp.page

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuList
import com.symevio.wowpay.merchant.zhizacp.page.home.device.AddProDeviceActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import kotlinx.android.synthetic.main.item_device.view.*

class ProjectListSelAdapter(val activity:ProjectListSelActivity, val scanData:String, layoutResId: Int, data: MutableList<XiangMuList.Data>?)
    : BaseQuickAdapter<XiangMuList.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: XiangMuList.Data) {
        helper.setText(R.id.title, item.biaoTi)
        helper.setText(R.id.address, item.diZhi)
        // The device count is shown after a fixed label.
        helper.setText(R.id.sheBeiNum, "设备数量："+item.sheBeiNum)
        // The item layout is shared with device lists, and its button strip is hidden in this
        // list.
        helper.itemView.ll_button.visibility = View.GONE

        // Picking a project opens the device form for it with the scanned data
        helper.itemView.click {
            AddProDeviceActivity.open(activity, item.id, "", scanData)
            // Closing the selection screen means going back from the device form skips this list.
            activity.finish()
        }
    }
}
