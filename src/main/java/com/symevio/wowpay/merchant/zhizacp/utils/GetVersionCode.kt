package com.symevio.wowpay.merchant.zhizacp.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager

object GetVersionCode {

    /**
     * The installed versionCode, which the update check sends to the server.
     */
    fun getVersionCode(context: Context): Int {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    fun isWifi(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
    }
}
