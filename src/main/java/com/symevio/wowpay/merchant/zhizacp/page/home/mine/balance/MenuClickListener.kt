/*
 * Routes a click on a balance menu row to its screen by the row's position.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.balance

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.page.CommonWebViewActivity
import org.jetbrains.anko.startActivity

class MenuClickListener(private val activity: BalanceActivity,
                        private val holder: BaseViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        // layoutPosition is read at click time, not bind time; positions outside 0 to 4 do
        // nothing, and 2 opens a web page rather than an activity.
        when (holder.layoutPosition) {
            0 -> activity.startActivity<ChongZhiActivity>()
            1 -> activity.startActivity<TiXianActivity>()
            2 -> CommonWebViewActivity.open(activity, "https://www.baidu.com/")
            3 -> activity.startActivity<PswSettingActivity>()
            4 -> activity.startActivity<JiaoYiActivity>()
        }
    }
}
