/*
 * Opens the same ChuChaDetailsActivity as the details click for the row's item id. Only the title
 * string passed along differs.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment

import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuChuChaListBean
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.ChuChaDetailsActivity

class ChuChaNieRongOpenEditClick(private val adapter: ChuChaNieRongAdapter, private val item: XiangMuChuChaListBean) :  ((TextView) -> Unit){
    override fun invoke(view: TextView) {
        ChuChaDetailsActivity.open(adapter.context,"修改初查内容",item.id)
    }

}
