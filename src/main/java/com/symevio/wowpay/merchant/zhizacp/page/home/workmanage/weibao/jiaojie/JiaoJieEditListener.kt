/*
 * Edit handler for a list row that opens AddJiaoJieActivity with the edit title, this item's id
 * and xmBiaoTi. Only the title differs from the content listener.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.jiaojie

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean

internal class JiaoJieEditListener(
    private val adapter: JiaoJieAdapter,
    private val item: XiangMuGongZuoListBean
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        AddJiaoJieActivity.open(adapter.activity, "修改交接内容", item.id, item.xmBiaoTi)
    }

}
