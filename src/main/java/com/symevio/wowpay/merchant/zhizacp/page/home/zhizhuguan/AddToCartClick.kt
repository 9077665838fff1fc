/*
 * Forwards a tap on a list item's image to the owning fragment's add-to-cart request, passing
 * along the item's id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan

import android.widget.ImageView

import com.symevio.wowpay.merchant.zhizacp.entity.ChanPinAppListBean

internal class AddToCartClick(private val adapter: ZhiZhuGuanAdapter,private val item: ChanPinAppListBean.Data) :
    (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        adapter.fragment.cartAdd(item.id)
    }

}
