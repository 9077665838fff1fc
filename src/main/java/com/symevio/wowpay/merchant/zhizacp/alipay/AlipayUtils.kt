package com.symevio.wowpay.merchant.zhizacp.alipay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message

import com.alipay.sdk.app.PayTask

object AlipayUtils {
    /**
     * Pays the signed order string [orderInfo] with Alipay. The SDK's call blocks until the payment ends, so
     * it runs on a thread of its own; its result map reaches [handler] as message [what].
     */
    fun pay2(context: Context?, handler: Handler, what: Int, orderInfo: String) {
        Thread {
            // PayTask needs an Activity, so context must be one; true lets the SDK show its own
            // loading view while paying.
            val result = PayTask(context as Activity).payV2(orderInfo, true)
            handler.sendMessage(Message.obtain(handler, what, result))
        }.start()
    }
}
