/*
 * Handles a click on one help entry. As a plain function type it goes straight to
 * setOnClickListener, and on click it opens the shared web page activity with the entry's title,
 * an empty second text and an address built from the entry id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.helper

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.entity.BangZhuZhongXinBean
import com.symevio.wowpay.merchant.zhizacp.page.CommonWebViewActivity

internal class HelperItemClick(
    private val adapter: BaseQuickAdapter<BangZhuZhongXinBean.Data, BaseViewHolder>,
    private val item: BangZhuZhongXinBean.Data
) : (View) -> Unit {
    override operator fun invoke(v: View) {
        CommonWebViewActivity.open(
            adapter.context, item.biaoTi, "",
            "http://www.helpcenter.example/bangZhuShow?id=" + item.id
        )
    }

}
