package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.currentwork

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.DangQianGongZuoBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Rows of current work. A project in progress shows its button: start the work, or leave the site
 * once the work is submitted (liChang 1); a finished work (zhuangTai 1) opens its record on a tap.
 */
class CurrentWorkItemAdapter(layoutResId: Int, data: MutableList<DangQianGongZuoBean.Data>)
    : BaseQuickAdapter<DangQianGongZuoBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: DangQianGongZuoBean.Data) {
        holder.setText(R.id.xmBiaoTi, item.xmBiaoTi)
        holder.setText(R.id.zhuangTaiTxt, item.zhuangTaiTxt)
        holder.setText(R.id.fuWuPinCi, "${item.fuWuPinCi} | ${item.fwKSSJ} 至 ${item.fwKJSJ}")
        holder.setText(R.id.lianXiRen, "联系人：${item.yname} ${item.ydianhua}")
        val button = holder.getView<TextView>(R.id.btnTxt)
        button.text = item.btnTxt
        button.visibility = if (item.zhuangTai == 1) View.GONE else View.VISIBLE
        // liChang 1 means the work is submitted, so the button leaves the site instead of starting
        // work.
        button.click(block = if (item.liChang == 1) OpenLiChangClick(this, item) else OpenStartWorkClick(this, item))
        if (item.zhuangTai == 1) holder.itemView.click(block = OpenCurrentOkWorkClick(this, item))
        else holder.itemView.setOnClickListener(null)
    }
}
