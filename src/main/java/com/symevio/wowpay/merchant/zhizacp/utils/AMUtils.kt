package com.symevio.wowpay.merchant.zhizacp.utils

import android.app.ActivityManager
import android.content.Context

object AMUtils {

    /**
     * Whether this app's process is the one the user is looking at.
     */
    fun isForeground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.runningAppProcesses?.any {
            it.processName == context.packageName &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } == true
    }
}
