package com.symevio.wowpay.merchant.zhizacp.utils.file_api29

/**
 * Hears of a download: status 0 while it runs, 1 when done with obj the saved File (or its
 * MediaStore Uri from Android 10 on); progress is the percentage. Heard on the main thread.
 */
interface OnFileDownListener {
    fun onFileDownStatus(status: Int, obj: Any?, progress: Int, currentProgress: Long, totalProgress: Long)

    fun onFileDownError(e: Throwable)
}
