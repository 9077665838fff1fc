/*
 * Opens ChuChaDetailsActivity for the tapped row's item id, passing a fixed title string. The
 * clicked view itself is not used.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment

import android.view.View
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuChuChaListBean
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.ChuChaDetailsActivity

class ChuChaNieRongOpenDetailsClick(private val adapter: ChuChaNieRongAdapter, private val item: XiangMuChuChaListBean) :  ((View) -> Unit) {
    override fun invoke(view: View) {
        ChuChaDetailsActivity.open(adapter.context,"初查内容",item.id)
    }

}
