package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.WeiXiuListBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Rows of the repair requests: a tap opens the request, 编辑 and 删除 show while the server allows
 * changes (caoZuo 1).
 */
class WeiXiuShenQingListAdapter(val fragment: WeiXiuShenQingListFragment, layoutResId: Int, data: MutableList<WeiXiuListBean>?) :
    BaseQuickAdapter<WeiXiuListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: WeiXiuListBean) {
        holder.setText(R.id.tv_title, item.xmBiaoTi)
        holder.setText(R.id.tv_time, item.riQi)
        // The price and state labels come from the server and are joined to their values with a
        // full-width colon: label L and value V give "L：V".
        holder.setText(R.id.tv_price, "${item.jiageLanMu}：${item.jiage}")
        holder.setText(R.id.tv_state, "${item.zhuangTaiLanMu}：${item.zhuangTaiTxt}")
        // Any caoZuo other than 1 hides 编辑 and 删除; both branches are set so recycled rows follow
        // the current item.
        holder.getView<View>(R.id.ll_caozuo).visibility = if (item.caoZuo == 1) View.VISIBLE else View.GONE
        // Each handler gets this row's item at bind time, so a tap acts on the request now shown.
        holder.itemView.click(block = ContentClick(this, item))
        holder.getView<TextView>(R.id.tv_edit).click(block = ModifyContentClick(this, item))
        holder.getView<TextView>(R.id.tv_delete).click(block = DeleteClick(this, item))
    }
}
