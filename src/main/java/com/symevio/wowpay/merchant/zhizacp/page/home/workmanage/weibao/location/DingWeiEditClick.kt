/*
 * Opens AddLocationActivity in edit mode when a row's edit control is tapped, passing the row's
 * xmBiaoTi and id with a fixed edit title.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location

import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.entity.XunJianListBean

class DingWeiEditClick(private val adapter: DingWeiAdapter, private val item: XunJianListBean) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        AddLocationActivity.open(adapter.context, "修改交接内容", item.xmBiaoTi, item.id)
    }

}
