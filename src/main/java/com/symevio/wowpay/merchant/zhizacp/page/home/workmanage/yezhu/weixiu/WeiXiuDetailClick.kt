/*
 * Row click handler that opens WeiXiuUpdateActivity for the item's id, passing "details_shen_he"
 * as the second argument and the adapter's context.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.weixiu

import android.view.View
import com.symevio.wowpay.merchant.zhizacp.entity.WeiXiuListBean
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu.WeiXiuUpdateActivity

//点击详情
internal class WeiXiuDetailClick(private val adapter: WeiXiuAdapter, private val item: WeiXiuListBean) :
    (View) -> Unit {
    override fun invoke(view: View) {
        WeiXiuUpdateActivity.open(adapter.context,"details_shen_he",item.id)
    }
}
