/*
 * Routes a row click by the host activity's cata: "1" opens AddJiaoJieActivity and "3" opens
 * YanLianDetailsActivity, each given the item's id and xmBiaoTi. Any other value, including the
 * text "null" from a missing extra, does nothing.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu

import android.view.View

import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.jiaojie.AddJiaoJieActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.yanlian.YanLianDetailsActivity

internal class XiangMuGongZuoClick(
    private val activity: FuWuItemListActivity1,
    private val adapter: XiangMuGongZuoAdapter,
    private val item: XiangMuGongZuoListBean
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (activity.cata == "1") {
            //交接
            AddJiaoJieActivity.open(activity, "交接内容", item.id, item.xmBiaoTi)
        } else if (activity.cata == "3") {
            //演练
            YanLianDetailsActivity.open(adapter.context, "交接内容", item.id, item.xmBiaoTi)
        }
    }
}
