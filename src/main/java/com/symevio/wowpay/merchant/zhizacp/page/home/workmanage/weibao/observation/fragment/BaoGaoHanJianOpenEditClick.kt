/*
 * Opens the same details screen as the details click, for editing one row's item, passing a
 * different fixed title and the item's id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment

import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuBaoKaoHanListBean
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.BaoGaoHanJianDetailsActivity

class BaoGaoHanJianOpenEditClick(private val adapter: BaoGaoHanJianAdapter, private val item: XiangMuBaoKaoHanListBean):((TextView,)->Unit) {

    //修改交接内容
    override fun invoke(view: TextView) {
        // Only the title argument differs from the details click.
        BaoGaoHanJianDetailsActivity.open(adapter.context,"修改交接内容",item.id)
    }
}
