package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/** Rows of a project's handovers, quotations or drills: type, date and note; a tap opens the record. */
class XiangMuGongZuoAdapter(val activity: FuWuItemListActivity1, layoutResId: Int, data: MutableList<XiangMuGongZuoListBean>) :
    BaseQuickAdapter<XiangMuGongZuoListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: XiangMuGongZuoListBean) {
        // The title shows the record's type, not the project, since every row here belongs to the
        // same project.
        holder.setText(R.id.tv_title, item.leiXingTxt)
        holder.setText(R.id.tv_time, item.riQi)
        holder.setText(R.id.tv_content, item.shuoMing)
        // The activity is passed so the click can read its cata, which picks the screen to open.
        holder.itemView.click { XiangMuGongZuoClick(activity, this, item)(it) }
    }
}
