package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.yanlian

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Rows of the training drills: a tap opens the drill, 修改 and 删除 show for its author (caoZuo 1).
 */
class YanLianListAdapter(val activity: YanLianListActivity, layoutResId: Int, data: MutableList<XiangMuGongZuoListBean>?) :
    BaseQuickAdapter<XiangMuGongZuoListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: XiangMuGongZuoListBean) {
        holder.setText(R.id.tv_title, item.xmBiaoTi)
        holder.setText(R.id.tv_time, item.riQi)
        // Type and note share one view, split by two spaces.
        holder.setText(R.id.tv_content, item.leiXingTxt + "  " + item.shuoMing)
        // Any caoZuo other than 1 hides 修改 and 删除 together, set on every bind so recycled rows
        // follow the current item.
        holder.setGone(R.id.ll_action, item.caoZuo != 1)
        holder.itemView.click(block = YanLianItemClick(this, item))
        holder.getView<TextView>(R.id.tv_edit).click(block = YanLianEditClick(this, item))
        holder.getView<TextView>(R.id.tv_delete).click(block = YanLianDeleteClick(this, item))
    }
}
