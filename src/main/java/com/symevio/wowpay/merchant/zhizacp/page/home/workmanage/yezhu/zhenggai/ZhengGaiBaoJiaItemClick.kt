/*
 * Click handler that opens BaoJiaDetailsActivity for one list item.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.zhenggai

import android.view.View

import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.BaoJiaDetailsActivity

internal class ZhengGaiBaoJiaItemClick(private val adapter: ZhengGaiBaoJiaListAdapter,
                                           private val item: XiangMuGongZuoListBean
):Function1<View,Unit> {

    /**
     * The clicked view is ignored; the adapter's context, a fixed title, and the item's id and
     * xmBiaoTi are passed on.
     */
    override fun invoke(view: View) {
        BaoJiaDetailsActivity.open(adapter.context,"交接内容",item.id,item.xmBiaoTi)
    }

}
