package com.symevio.wowpay.merchant.zhizacp.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {

    /**
     * Shows nothing without a context or a message.
     */
    fun showToast(context: Context?, msg: String?) {
        if (context == null || msg.isNullOrEmpty()) return
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }
}
