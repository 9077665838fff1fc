/*
 * Opens the details screen for one row when it is tapped, passing the adapter's context, a fixed
 * title and the row item's id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment

import android.view.View
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuBaoKaoHanListBean
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.BaoGaoHanJianDetailsActivity

class BaoGaoHanJianOpenDetailsClick(private val adapter: BaoGaoHanJianAdapter, private val item: XiangMuBaoKaoHanListBean):((View)->Unit) {

    //交接内容
    override fun invoke(it: View) {
        // The id is the only item field passed to the screen.
        BaoGaoHanJianDetailsActivity.open(adapter.context,"交接内容",item.id)
    }
}
