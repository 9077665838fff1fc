/*
 * Opens the details screen for the tapped row, passing a fixed title, the item's id and its
 * xmBiaoTi field.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment

import android.view.View
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.BaoJiaDetailsActivity

class BaojiaOpenDetailsClick(private val adapter: BaojiaAdapter, private val item: XiangMuGongZuoListBean):((View)->Unit) {

    override fun invoke(it: View) {
        // Unlike the other list, this call also passes xmBiaoTi.
        BaoJiaDetailsActivity.open(adapter.context,"交接内容",item.id,item.xmBiaoTi)
    }
}
