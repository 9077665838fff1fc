/*
 * Row click handler that opens WeiXiuUpdateActivity for this item's id, passing a fixed string as
 * the second argument and the adapter's context.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.weixiu

import android.view.View
import com.symevio.wowpay.merchant.zhizacp.entity.WeiXiuListBean
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu.WeiXiuUpdateActivity

//点击交接
internal class WeiXiuHandoverClick(private val adapter: WeiXiuAdapter, private val item: WeiXiuListBean) :
    (View) -> Unit {
    override fun invoke(view: View) {
        WeiXiuUpdateActivity.open(adapter.context,"交接内容",item.id)
    }
}
