/*
 * Row click handler that opens ChuLiActivity from the fragment's host activity, passing the item's
 * id and xmBiaoTi.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean

class LianXiHandleAction(val adapter: LianXiAdapter, private val item: XiangMuGongZuoListBean) :
    Function1<TextView?, Unit> {
    override fun invoke(v: TextView?) {
        ChuLiActivity.open(adapter.fragment.activity!!, item.id, item.xmBiaoTi)
    }
}
