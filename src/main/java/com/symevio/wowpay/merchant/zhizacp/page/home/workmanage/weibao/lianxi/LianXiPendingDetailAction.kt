package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi

import android.view.View

import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean

/**
 * Opens details in "dai_chu_li" mode; the fragment must still be attached.
 */
class LianXiPendingDetailAction(
    val adapter: LianXiAdapter,
    private val item: XiangMuGongZuoListBean
) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        ChuLiActivityDetails.open(adapter.fragment.activity!!,"dai_chu_li",item.id,item.xmBiaoTi)
    }
}
