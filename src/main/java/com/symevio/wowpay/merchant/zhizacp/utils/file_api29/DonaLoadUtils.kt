package com.symevio.wowpay.merchant.zhizacp.utils.file_api29

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import java.io.File
import kotlin.concurrent.thread

object DonaLoadUtils {

    /**
     * Saves to the public Downloads folder without a permission check. The listener only hears
     * about success; errors end in a toast and a log line.
     */
    fun donwalod(context: BaseActivity, URL1: String, listener: DownloadListeners) {


        // The download runs on a worker thread so the network call never blocks the main thread,
        // so every dialog and listener call is posted back with runOnUiThread.
        thread {
            context.runOnUiThread(Runnable {
                context.showLoading(1)
            })
            // Passes the application instance rather than the activity as the context for the
            // download.
            HttpDownFileUtils.getInstance()
                .downFileFromServiceToPublicDir(
                    URL1,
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

                        override fun onFileDownStatus(
                            status: Int,
                            obj: Any?,
                            proGress: Int,
                            currentDownProGress: Long,
                            totalProGress: Long
                        ) {
                            // 1 = download finished
                            if (status == 1) {
                                ToastUtil.showToast(context, "下载成功！")
                                context.runOnUiThread(Runnable {
                                    context.hideLoading()
                                    listener.downlaodSuccess()
                                })
                                if (obj is File) {

                                } else if (obj is Uri) {
                                }
                            }
                        }
                    })
        }
    }


    /**
     * Same flow as the overload without a file name, but it checks storage permission first, saves
     * under fileName in the public Downloads folder, and forwards errors and progress to the
     * listener.
     */
    fun donwalod(context: BaseActivity, URL1: String, listener: DownloadListeners, fileName: String) {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, this only asks for it under request code 1 and returns;
            // nothing is downloaded, so the caller has to call this again once the grant comes
            // back.
            ActivityCompat.requestPermissions(
                context,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
        } else {

            thread {
                context.runOnUiThread(Runnable {
                    context.showLoading(1)
                })


                HttpDownFileUtils.getInstance()
                    .downFileFromServiceToPublicDir(
                        URL1,
                        App.instance,
                        Environment.DIRECTORY_DOWNLOADS,
                        fileName,
                        object : OnFileDownListener {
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
                                proGress: Int,
                                currentDownProGress: Long,
                                totalProGress: Long
                            ) {
                                // 1 = download finished
                                if (status == 1) {
                                    ToastUtil.showToast(context, "下载成功,请到文件管理器中查看！")
                                    // Hides the loading dialog before downlaodSuccess, so the
                                    // listener runs with the dialog already gone.
                                    context.runOnUiThread(Runnable {
                                        context.hideLoading()
                                        listener.downlaodSuccess()
                                    })
                                    if (obj is File) {

                                    } else if (obj is Uri) {
                                    }
                                }

                                // Runs on every status callback, including the finishing one, so
                                // chenggePrgress can arrive after downlaodSuccess.
                                context.runOnUiThread(Runnable {
                                    listener.chenggePrgress(proGress)
                                })
                            }
                        })

            }


        }
    }


    /**
     * In the overload that takes fileName, all three callbacks are delivered on the UI thread.
     */
    interface DownloadListeners {
        fun chenggePrgress(progress: Int)
        fun downlaodSuccess()
        fun onError(exception: Throwable)
    }

}
