/*
 * Binds one project row: the address heading and address joined into one text, the title, and a
 * nested RecyclerView whose FuWuListChildAdapter gets the row item and a copy of its caiDanData.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu

import androidx.recyclerview.widget.RecyclerView

import com.symevio.wowpay.merchant.zhizacp.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.entity.YeZhuXiangMuBean

class FuWuListAdapter(
    private val activity: FuWuListActivity,
    layoutResId: Int,
    data: MutableList<YeZhuXiangMuBean>
) :
    BaseQuickAdapter<YeZhuXiangMuBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: YeZhuXiangMuBean) {

        helper.setText(R.id.content, item.diZhiLanMu + item.diZhi)
        helper.setText(R.id.name, item.biaoTi)

        // The list is copied into a new MutableList on every bind, so the child adapter gets a
        // list it can change without touching the bean's own collection.
        val caiDanData: MutableList<CaiDanListData> = mutableListOf()
        caiDanData.addAll(item.caiDanData)

        helper.itemView.findViewById<RecyclerView>(com.symevio.wowpay.merchant.zhizacp.R.id.recycler).adapter =
            FuWuListChildAdapter(
                this, item, caiDanData,
                com.symevio.wowpay.merchant.zhizacp.R.layout.item_fu_fu2, caiDanData
            )

    }

}
