/*
 * Click handler for a repair-list row that opens WeiXiuUpdateActivity from the adapter's context,
 * passing the title "交接内容" and the row's item id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu

import android.view.View

import com.symevio.wowpay.merchant.zhizacp.entity.WeiXiuListBean

/*
    打开交接内容
   @ item.id :维修Id
 */
internal class ContentClick(private val adapter: WeiXiuShenQingListAdapter, private val item: WeiXiuListBean) : Function1<View, Unit> {
    override fun invoke(it: View) {
        WeiXiuUpdateActivity.open(
            adapter.context,
            "交接内容",
            item.id
        )
    }
}
