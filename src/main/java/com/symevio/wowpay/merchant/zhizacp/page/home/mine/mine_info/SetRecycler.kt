package com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Fills the list with [count] rows of [layoutResId], each handed to [convert] with its position: the
 * rows of a screen that has no data of its own yet (QieHuanActivity).
 */
fun RecyclerView.setRecycler(layoutResId: Int, count: Int = 3, convert: BaseViewHolder.(Int) -> Unit) {
    layoutManager = LinearLayoutManager(context)
    // The items are just the positions 0 to count-1; count 3 gives 0, 1 and 2, each passed to
    // convert.
    adapter = object : BaseQuickAdapter<Int, BaseViewHolder>(layoutResId, MutableList(count) { it }) {
        override fun convert(holder: BaseViewHolder, item: Int) = holder.convert(item)
    }
}
