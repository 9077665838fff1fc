/*
 * Row click handler that opens AddLianXiActivity for an existing record; unlike the add button in
 * LianXiListActivity, which passes only a title, it also passes the item's id and xmBiaoTi.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi

import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.AddLianXiActivity

class LianXiEditAction(val adapter: LianXiAdapter, private val item: XiangMuGongZuoListBean) :
    Function1<TextView?, Unit> {
    override fun invoke(v: TextView?) {
        AddLianXiActivity.open(adapter.context!!, "修改交接内容",item.id,item.xmBiaoTi)
    }
}
