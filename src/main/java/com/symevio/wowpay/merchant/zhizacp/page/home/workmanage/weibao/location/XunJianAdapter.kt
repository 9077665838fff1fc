/*
 * Each convert call rebinds a recycled row completely, both its texts and its click handler, so no
 * row keeps data from the record it showed before.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.MyGongZuoBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Rows of the patrol history: point, project, place, kind and time; a row opens its record.
 */
class XunJianAdapter(val fragment: XunJianFragment, layoutResId: Int, data: MutableList<MyGongZuoBean>) :
    BaseQuickAdapter<MyGongZuoBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: MyGongZuoBean) {
        holder.setText(R.id.tv_biaoTi, item.dianWeiBiaoTi)
        holder.setText(R.id.tv_xiangMu, item.xmBiaoTi)
        holder.setText(R.id.tv_weiZhi, item.weiZhi)
        holder.setText(R.id.tv_leiXing, item.leiXing)
        holder.setText(R.id.tv_riQi, item.riQi)
        // A new XunJianItemClick is built for the record bound now, so a reused row's tap always
        // opens the record the row currently shows.
        holder.itemView.click { XunJianItemClick(this, item).invoke(it) }
    }
}
