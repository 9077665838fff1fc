package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.xuncha

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** Placeholder rows of the patrol tab (the screen shows empty rows; nothing opens it). */
class XunChaAdapter(val position: Int?, val list: ArrayList<String>, layoutResId: Int, data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: String) {}
}
