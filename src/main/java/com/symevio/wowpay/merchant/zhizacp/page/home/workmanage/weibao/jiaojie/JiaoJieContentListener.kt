/*
 * Click handler for a list row that opens AddJiaoJieActivity with the content title, this item's
 * id and xmBiaoTi, so that screen shows this entry.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.jiaojie

import android.view.View

import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean

internal class JiaoJieContentListener(
    private val adapter: JiaoJieAdapter,
    private val item: XiangMuGongZuoListBean
) : (View) -> Unit {
    override fun invoke(it: View) {
        AddJiaoJieActivity.open(adapter.activity, "交接内容", item.id,item.xmBiaoTi)
    }

}
