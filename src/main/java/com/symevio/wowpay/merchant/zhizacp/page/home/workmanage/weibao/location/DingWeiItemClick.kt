/*
 * Opens AddLocationActivity in view mode with the tapped row's xmBiaoTi and id when the whole row
 * is tapped.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location

import android.view.View
import com.symevio.wowpay.merchant.zhizacp.entity.XunJianListBean

class DingWeiItemClick(private val adapter: DingWeiAdapter, private val item: XunJianListBean) : (View) -> Unit {

    override fun invoke(it: View) {
        AddLocationActivity.open(adapter.context, "交接内容", item.xmBiaoTi, item.id)
    }

}
