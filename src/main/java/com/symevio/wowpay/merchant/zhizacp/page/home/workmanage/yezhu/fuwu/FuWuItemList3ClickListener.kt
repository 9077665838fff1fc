package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu

import android.view.View

import com.symevio.wowpay.merchant.zhizacp.entity.WeiBaoJiLuBean

internal class FuWuItemList3ClickListener(
    private val adapter: FuWuItemList3Adapter,
    private val item: WeiBaoJiLuBean
) : (View) -> Unit {
    override fun invoke(it: View) {
        // The Int id is turned into its decimal text, e.g. 42 becomes "42", since the details
        // screen takes a String.
        WeiBaoJiLuDetailsActivity.open(adapter.context, item.id.toString())

    }
}
