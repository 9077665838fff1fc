/*
 * Click handler for a WeiBaoJiLuBean row that opens WeiBaoJiLuDetailsActivity from the adapter's
 * context with the item id as a string.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu

import android.view.View

import com.symevio.wowpay.merchant.zhizacp.entity.WeiBaoJiLuBean

internal class WeiBaoJiLuClick(
    private val adapter: WeiBaoJiLuAdapter,
    private val item: WeiBaoJiLuBean
) : (View) -> Unit {
    override fun invoke(view: View) {
        WeiBaoJiLuDetailsActivity.open(adapter.context, item.id.toString())

    }
}
