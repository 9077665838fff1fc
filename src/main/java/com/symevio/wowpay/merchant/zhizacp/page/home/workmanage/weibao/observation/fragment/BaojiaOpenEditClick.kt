/*
 * Opens the same details screen for editing a row's item, passing a different fixed title with the
 * same id and xmBiaoTi values.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment

import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.BaoJiaDetailsActivity

class BaojiaOpenEditClick(private val adapter: BaojiaAdapter, private val item: XiangMuGongZuoListBean):((TextView,)->Unit) {

    override fun invoke(view: TextView) {
        // Only the title differs from the details click.
        BaoJiaDetailsActivity.open(adapter.context,"修改交接内容",item.id,item.xmBiaoTi)
    }
}
