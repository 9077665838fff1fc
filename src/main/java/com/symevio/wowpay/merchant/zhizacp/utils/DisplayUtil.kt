package com.symevio.wowpay.merchant.zhizacp.utils

import android.content.Context

object DisplayUtil {

    /**
     * dp to pixels, rounded.
     */
    fun dip2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
