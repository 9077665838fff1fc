package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.YeZhuXiangMuBean
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.ChuChaDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * The service menu of one project [item]: 维保初查 opens the project's inspection, 维保记录 its maintenance
 * records, the others its records of the menu row's category (the row's id).
 */
class FuWuListChildAdapter(
    val parentAdapter: FuWuListAdapter,
    val item: YeZhuXiangMuBean,
    val list: MutableList<CaiDanListData>,
    layoutResId: Int,
    data: MutableList<CaiDanListData>
) : BaseQuickAdapter<CaiDanListData, BaseViewHolder>(layoutResId, data) {
    /**
     * The menu row's title decides the target screen, so its text must match FuWuListActivity's
     * constants exactly.
     */
    override fun convert(holder: BaseViewHolder, menu: CaiDanListData) {
        holder.setText(R.id.tv_name, menu.biaoTi)
        holder.itemView.click {
            // A title matching neither constant falls through to the category list, with the row's
            // id as the category.
            when (menu.biaoTi) {
                // The inspection screen takes the project id as a String; 42 becomes "42".
                FuWuListActivity.CHU_CHA -> ChuChaDetailsActivity.open(context, ChuChaDetailsActivity.CHU_CHA_DETAILS, item.id.toString())
                // The maintenance-record list takes the project id as an Int and the menu title as
                // its heading.
                FuWuListActivity.JI_LU -> FuWuItemListActivity3.open(context, item.id, menu.biaoTi)
                else -> FuWuItemListActivity1.open(context, item.id.toString(), menu.biaoTi, menu.id)
            }
        }
    }
}
