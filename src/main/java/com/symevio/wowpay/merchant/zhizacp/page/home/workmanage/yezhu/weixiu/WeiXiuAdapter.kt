package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.weixiu

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.WeiXiuListBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/** Rows of the repair requests on the owner's projects: project, request, sum, date and audit state; 审核 / 查看 open it. */
class WeiXiuAdapter(val fragment: WeiXiuFragment, layoutResId: Int, data: MutableList<WeiXiuListBean>) :
    BaseQuickAdapter<WeiXiuListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: WeiXiuListBean) {
        holder.setText(R.id.tv_title, item.xmBiaoTi)
        holder.setText(R.id.tv_content, item.biaoTi)
        holder.setText(R.id.tv_price, item.jiageLanMu + "：" + item.jiage)
        holder.setText(R.id.tv_time, item.riQi)
        holder.setText(R.id.tv_status, item.zhuangTaiLanMu + "：" + item.zhuangTaiTxt)
        // 审核 shows only while zhuangTai is 0; rows in any other state offer just the row tap.
        holder.setGone(R.id.tv_shen_he, item.zhuangTai != 0)
        holder.getView<TextView>(R.id.tv_shen_he).click { WeiXiuDetailClick(this, item)(it) }
        // The row tap is bound in every state, including rows that also show 审核.
        holder.itemView.click { WeiXiuHandoverClick(this, item)(it) }
    }
}
