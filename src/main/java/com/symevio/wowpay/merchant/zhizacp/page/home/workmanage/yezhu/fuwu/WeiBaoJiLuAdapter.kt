package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.WeiBaoJiLuBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/** Rows of a project's maintenance records: type, date and place; a tap opens the record. */
class WeiBaoJiLuAdapter(val activity: FuWuItemListActivity3, layoutResId: Int, data: MutableList<WeiBaoJiLuBean>) :
    BaseQuickAdapter<WeiBaoJiLuBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: WeiBaoJiLuBean) {
        // Server labels are joined to their values with a full-width colon: label L and value V
        // give "L：V".
        holder.setText(R.id.tv_title, item.leiXingLanMu + "：" + item.leiXing)
        holder.setText(R.id.tv_time, item.riQi)
        // The place follows the point title after one space.
        holder.setText(R.id.tv_content, item.dianWeiLanMu + "：" + item.dianWeiBiaoTi + " " + item.weiZhi)
        holder.itemView.click { WeiBaoJiLuClick(this, item)(it) }
    }
}
