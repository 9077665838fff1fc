/*
 * When invoked, opens the details screen for one row, passing that row's id and a viewing title
 * and using the adapter's context to start it. The tapped view is ignored.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.hanjian

import android.view.View
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuBaoKaoHanListBean
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.BaoGaoHanJianDetailsActivity

internal class BaoGaoHanJianDetailClick(private val adapter: BaoGaoHanJianAdapter, private val item: XiangMuBaoKaoHanListBean) : (View) -> Unit {
    override fun invoke(view: View) {
        BaoGaoHanJianDetailsActivity.open(adapter.context, "交接内容", item.id)
    }
}
