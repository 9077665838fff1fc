/*
 * Opens the same details screen as the detail handler, but with an editing title. It passes the
 * row's id, which the add action in the activity leaves out. The tapped view is ignored.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.hanjian

import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuBaoKaoHanListBean
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.BaoGaoHanJianDetailsActivity

internal class BaoGaoHanJianEditClick(private val adapter: BaoGaoHanJianAdapter, private val item: XiangMuBaoKaoHanListBean) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        BaoGaoHanJianDetailsActivity.open(adapter.context, "修改交接内容", item.id)
    }
}
