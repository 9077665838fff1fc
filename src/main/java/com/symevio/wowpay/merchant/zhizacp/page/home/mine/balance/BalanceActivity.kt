/*
 * Shows the balance menu as five text rows, each bound to a MenuClickListener that opens the
 * matching screen.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.balance

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import kotlinx.android.synthetic.main.activity_balance.*

class BalanceActivity : BaseActivity() {
    // MenuClickListener maps row positions 0 to 4 onto this order, so reordering here needs the
    // same change there.
    val menus = arrayListOf("充值", "提现", "余额说明", "支付密码", "交易记录")
    override fun initView() {
        setStatusBarColor(true)
        toolbarTitle.text = "我的余额"

        recycler.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_balance, menus) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.setText(R.id.tv_title, item)
                holder.itemView.setOnClickListener(MenuClickListener(this@BalanceActivity, holder))
            }
        }
    }

    override fun getContentView(): Int = R.layout.activity_balance
}
