/*
 * One MyXiangMuBean.Data fills each row; several fields are merged into single text views, so the
 * layout needs fewer views than there are fields.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.myproject

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.MyXiangMuBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Rows of JieShouProjectListFragment: the project, its address, contact, service period and state; a tap opens
 * its details.
 */
class JieShouProjectListAdapter(val fragment: JieShouProjectListFragment, layoutResId: Int, data: MutableList<MyXiangMuBean.Data>)
    : BaseQuickAdapter<MyXiangMuBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: MyXiangMuBean.Data) {
        holder.setText(R.id.biaoTi, item.biaoTi)
        holder.setText(R.id.zhuangTaiTxt, item.zhuangTaiTxt)
        holder.setText(R.id.diZhi, item.diZhi)
        // The contact name and phone share one view, with a space between them.
        holder.setText(R.id.lianXiRen, "${item.lianXiRen} ${item.dianHua}")
        // Start, end and frequency become one line in the form start 至 end | frequency; if a field
        // is null, the string template writes the word null.
        holder.setText(R.id.shiJian, "${item.kaiShiShiJian} 至 ${item.jieShuShiJian} | ${item.fuWuPinCi}")
        // The click object captures this row's item at bind time, so after recycling a tap follows
        // the project now shown.
        holder.itemView.click(block = JieShouProjectRowClick(this, item))
    }
}
