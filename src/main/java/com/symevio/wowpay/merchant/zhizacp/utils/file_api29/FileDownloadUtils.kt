/*
 * Downloads a file from a URL into the shared Downloads directory through HttpDownFileUtils, while
 * showing a blocking loading dialog, and reports back through a DownloadListeners callback. Each
 * overload starts a background thread and posts showLoading to the UI thread. It then hands the
 * download to HttpDownFileUtils with an OnFileDownListener that hides the dialog on error or on
 * status 1. The overload that takes a file name first checks the storage write permission and also
 * forwards progress and errors.
 */
package com.symevio.wowpay.merchant.zhizacp.utils.file_api29

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import kotlin.concurrent.thread

object FileDownloadUtils {

    /**
     * Does no permission check and never calls changeProgress or onError; on failure it only hides
     * the dialog, shows a toast and writes a log entry.
     */
    fun download(context: BaseActivity, url: String, listener: DownloadListeners) {


        // The download runs on this new thread, so showLoading is only queued for the UI thread
        // and the transfer starts without waiting for the dialog to appear.
        thread {
            context.runOnUiThread(Runnable {
                context.showLoading(LOADING_BLOCK_ALL)
            })
            // The application instance is the context for the download, while the activity is used
            // only for runOnUiThread, the dialog and toasts.
            HttpDownFileUtils.getInstance()
                .downFileFromServiceToPublicDir(
                    url,
                    App.instance,
                    Environment.DIRECTORY_DOWNLOADS,
                    object : OnFileDownListener {
                        override fun onFileDownError(e: Throwable) {
                            context.runOnUiThread(Runnable {
                                context.hideLoading()
                            })
                            ToastUtil.showToast(context, "下载失败！")
                            Log.e("aaa", "错误信息:" + e.message)
                        }

                        // Status values other than 1 are ignored, so the progress arguments go
                        // unused in this overload.
                        override fun onFileDownStatus(
                            status: Int,
                            obj: Any?,
                            progress: Int,
                            currentProgress: Long,
                            totalProgress: Long
                        ) {
                            // 1 = download finished
                            if (status == 1) {
                                ToastUtil.showToast(context, "下载成功！")
                                context.runOnUiThread(Runnable {
                                    context.hideLoading()
                                    listener.downloadSuccess()
                                })
                            }
                        }
                    })
        }
    }


    /**
     * Without the permission this only requests it with request code 1 and returns, downloading
     * nothing and calling no listener method, so the caller must call download again after the
     * grant arrives.
     */
    fun download(context: BaseActivity, url: String, listener: DownloadListeners, fileName: String) {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                context,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
        } else {

            thread {
                context.runOnUiThread(Runnable {
                    context.showLoading(LOADING_BLOCK_ALL)
                })


                HttpDownFileUtils.getInstance()
                    .downFileFromServiceToPublicDir(
                        url,
                        App.instance,
                        Environment.DIRECTORY_DOWNLOADS,
                        fileName,
                        object : OnFileDownListener {
                            // Unlike the first overload, the error reaches listener.onError, on
                            // the UI thread and after hideLoading.
                            override fun onFileDownError(e: Throwable) {
                                context.runOnUiThread(Runnable {
                                    context.hideLoading()
                                    listener.onError(e)
                                })


                                ToastUtil.showToast(context, "下载失败")
                                Log.e("aaa", "错误信息:" + e.message)

                            }

                            override fun onFileDownStatus(
                                status: Int,
                                obj: Any?,
                                progress: Int,
                                currentProgress: Long,
                                totalProgress: Long
                            ) {
                                // 1 = download finished
                                if (status == 1) {
                                    ToastUtil.showToast(context, "下载成功,请到文件管理器中查看！")
                                    // Hides the loading dialog before downloadSuccess, so the
                                    // listener runs with the dialog already gone.
                                    context.runOnUiThread(Runnable {
                                        context.hideLoading()
                                        listener.downloadSuccess()
                                    })
                                }

                                // Runs on every status callback, including the finishing one, so
                                // changeProgress can arrive after downloadSuccess.
                                context.runOnUiThread(Runnable {
                                    listener.changeProgress(progress)
                                })
                            }
                        })

            }


        }
    }


    /**
     * The first download overload calls only downloadSuccess, while the fileName overload calls
     * all three, each on the UI thread.
     */
    interface DownloadListeners {
        fun changeProgress(progress: Int)
        fun downloadSuccess()
        fun onError(exception: Throwable)
    }

}
