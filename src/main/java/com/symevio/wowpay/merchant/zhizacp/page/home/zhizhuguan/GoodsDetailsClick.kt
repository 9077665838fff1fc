/*
 * Opens the goods detail screen for one list item when its view is tapped, using the adapter's
 * context and the item's id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan

import android.view.View

import com.symevio.wowpay.merchant.zhizacp.entity.ChanPinAppListBean
import com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan.shoppingcar.GoodsDetailsActivity

internal class GoodsDetailsClick(private val adapter: ZhiZhuGuanAdapter,private val item: ChanPinAppListBean.Data) :
    (View) -> Unit {
    override fun invoke(view: View) {
        GoodsDetailsActivity.open(adapter.context, item.id)
    }

}
