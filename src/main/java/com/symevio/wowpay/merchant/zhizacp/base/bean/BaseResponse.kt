package com.symevio.wowpay.merchant.zhizacp.base.bean

import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil

/**
 * The envelope of every server reply.
 */
open class BaseResponse {
    /**
     * Defaults to false, so checkResponseWithToast counts a reply as refused unless it sets this
     * to true.
     */
    var success: Boolean = false
    var message: String? = null

    /**
     * The server's flag for an expired token; the key is spelled this way.
     */
    var tokenErrer: Boolean = false

    /**
     * Toasts the message when the server refused, and tells whether it succeeded.
     */
    fun checkResponseWithToast(): Boolean {
        if (!success) {
            ToastUtil.showToast(App.getInstance(), message)
        }
        return success
    }
}
