/*
 * Opens the detail screen for one list entry when its view is clicked.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.hanjian

import android.view.View
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuBaoKaoHanListBean
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.BaoGaoHanJianDetailsActivity

internal class HanJianItemClick(private val adapter: HanJianListAdapter, private val item: XiangMuBaoKaoHanListBean) : (View) -> Unit {

    override fun invoke(view: View) {
        // Always passes the fixed mode string "type_qian_pi" together with the bound item's id,
        // using the adapter's context.
        BaoGaoHanJianDetailsActivity.open(adapter.context, "type_qian_pi", item.id)
    }

}
