/*
 * Edit handler for a repair-list row that, like ContentClick, opens WeiXiuUpdateActivity with the
 * row's id, but under the title "修改交接内容".
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.entity.WeiXiuListBean

/*
    编辑
 */
internal class ModifyContentClick(private val adapter: WeiXiuShenQingListAdapter, private val item: WeiXiuListBean) : Function1<TextView, Unit> {
    override fun invoke(button: TextView) {
        WeiXiuUpdateActivity.open(
            adapter.context,
            "修改交接内容",
            item.id
        )
    }
}
