/*
 * Failed calls end here: the Throwable overload turns the error into a Chinese message, and the
 * String overload hides the loading view and toasts that message.
 */
package com.symevio.wowpay.merchant.zhizacp.net

import android.content.Context
import com.google.gson.JsonParseException
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Ends the loading view of the screen and tells the user what went wrong.
 */
object ComErrorProcess {

    fun errorWithToastCloseLoading(context: Context?, throwable: Throwable) {
        throwable.printStackTrace()
        // Order matters here: SocketTimeoutException is an IOException, so it is tested first, or
        // it would get the generic connection message.
        val message = when (throwable) {
            is SocketTimeoutException -> "网络连接超时，请稍后重试"
            is HttpException -> "服务器异常（${throwable.code()}）"
            is JsonParseException -> "数据解析错误"
            is IOException -> "网络连接失败，请检查网络"
            else -> throwable.message
        }
        errorWithToastCloseLoading(context, message)
    }

    fun errorWithToastCloseLoading(context: Context?, message: String?) {
        (context as? BaseActivity)?.hideLoading()
        ToastUtil.showToast(context, message)
    }
}
