/*
 * Binds the menu labels of MineFragment to list rows and turns a tap on a row into the action for
 * that row's position. MenuAdapter sets each row's text and attaches a MenuItemClick. At tap time,
 * MenuItemClick reads the row position and either starts a screen, posts an event, dials the
 * fragment's dianHua value or shows the logout dialog. The position numbers must stay in step with
 * the order of MineFragment.menus.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.dialog.LoginProtoolsDialog
import com.symevio.wowpay.merchant.zhizacp.page.home.address.AddressListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.feedback.AddFeedbackActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.helper.HelperActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.invoice.InvoiceActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.yaoqing.YaoQingActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.zhuxiao.CancellationOneAty
import com.symevio.wowpay.merchant.zhizacp.page.login.LoginActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import unnamed.ActivityStack

// Menu list of the "mine" page; each row opens the entry at its position
internal class MenuAdapter(val fragment: MineFragment, layoutResId: Int, data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_name, item)
        // A new MenuItemClick is built on each tap and reads holder.layoutPosition only then, so a
        // recycled row acts on the position it currently shows.
        holder.itemView.click { view -> MenuItemClick(this, holder).invoke(view) }
    }
}

private class MenuItemClick(private val adapter: MenuAdapter, private val holder: BaseViewHolder) : (View) -> Unit {
    override fun invoke(view: View) {
        // Positions index MineFragment.menus, 0 for the first label through 8 for the last;
        // reordering that list without changing these branches would give rows the wrong action,
        // and any other position does nothing.
        when (holder.layoutPosition) {
            0 -> {
                adapter.context.startActivity<YaoQingActivity>()
            }
            1 -> {
                adapter.context.startActivity<AddressListActivity>()
            }
            2 -> {
                // The !! throws if the fragment has no activity at tap time.
                InvoiceActivity.open(adapter.fragment.activity!!,false)
            }
            3 -> {
                adapter.context.startActivity<AddFeedbackActivity>()
            }
            4 -> {
                adapter.context.startActivity<HelperActivity>()
            }
            5 -> {
                // Only posts the plain string "update"; any work is done by whichever subscriber
                // receives it.
                EventBus.getDefault().post("update")
            }
            6 -> {
                // dianHua stays empty until the profile response has been handled in MineFragment.
                PublicUtils.tel(adapter.context,adapter.fragment.dianHua)
            }

            7 -> {
                adapter.context.startActivity<CancellationOneAty>()
            }

            8 -> {
                // Created once and kept on the fragment, so later taps reuse the same dialog.
                if (adapter.fragment.mProtoolsDialog == null) {
                    adapter.fragment.mProtoolsDialog = LoginProtoolsDialog()
                }
                // The listener is replaced on every tap; on agree it clears stored preferences and
                // every activity before starting LoginActivity.
                adapter.fragment.mProtoolsDialog!!.setOnAgreeListener(object : LoginProtoolsDialog.OnAgreeListener {
                    override fun onCallBack() {
                        PreferenceUtil.deleteClearData()
                        ActivityStack.screenManager.clearAllActivity()
                        adapter.fragment.baseActivity!!.startActivity<LoginActivity>()
                    }
                })
                // The tag includes the current time, so each show uses a different tag.
                adapter.fragment.mProtoolsDialog!!.show(adapter.fragment.baseActivity!!.supportFragmentManager, "xxxx" + System.currentTimeMillis())
            }
        }
    }
}
