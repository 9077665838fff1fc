package com.symevio.wowpay.merchant.zhizacp.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

object ImgCodeUtils {

    /**
     * Downloads and decodes the picture at url, or null when it can't be had. The download runs on
     * a thread of its own and is waited for, so the main thread may call this.
     */
    fun returnBitMap(url: String): Bitmap? {
        var bitmap: Bitmap? = null
        thread {
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 5000
                conn.readTimeout = 5000
                conn.inputStream.use { bitmap = BitmapFactory.decodeStream(it) }
                conn.disconnect()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }.join()
        return bitmap
    }
}
