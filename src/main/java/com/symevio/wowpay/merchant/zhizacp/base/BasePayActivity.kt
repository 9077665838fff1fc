/*
 * Routes a PayEvent on the main thread to the next screen and closes this one. Completion opens
 * the pay result with orderId and orderPrice. Cancel or failure opens OrderActivity with 1, and
 * failure also shows a toast. Other states are ignored.
 */
package com.symevio.wowpay.merchant.zhizacp.base

import android.os.Bundle

import com.symevio.wowpay.merchant.zhizacp.event.PayEvent
import com.symevio.wowpay.merchant.zhizacp.event.PayState
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.order.OrderActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan.PayResultActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BasePayActivity : BaseActivity() {

    /**
     * Empty unless a subclass sets them; both go unchanged to the result screen on completion.
     */
    protected var orderId: String = ""
    var orderPrice: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // BaseActivity.onCreate has already registered this screen, so the check keeps it from
        // being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEvent(event: PayEvent) {
        when (event.state) {
            PayState.WAN_CHEN -> PayResultActivity.open(this, orderId, orderPrice).apply { finish() }

            PayState.QU_XIAO -> OrderActivity.open(this, 1).apply { finish() }

            PayState.SHI_BAI -> {
                OrderActivity.open(this, 1)
                ToastUtil.showToast(this, "支付失败！")
                finish()
            }

            else -> {
            }
        }
    }
}
