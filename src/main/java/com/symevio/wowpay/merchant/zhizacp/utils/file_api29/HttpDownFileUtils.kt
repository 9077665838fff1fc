/*
 * Downloads a URL into a shared folder and reports progress, completion or failure to an
 * OnFileDownListener. One shared instance is reached through getInstance(), and its main-thread
 * Handler delivers every callback. The short overload names the file after the URL's last segment
 * and hands off to the long one. That one opens the connection, picks a MediaStore row (Android 10
 * and up) or a plain File as the target, and copies the body in 8 KB chunks.
 */
package com.symevio.wowpay.merchant.zhizacp.utils.file_api29

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads a file into a public folder (e.g. Environment.DIRECTORY_DOWNLOADS). It works on the
 * calling thread, so call it from a worker thread; the listener hears on the main thread.
 */
class HttpDownFileUtils private constructor() {

    /**
     * Every listener call is posted through this Handler, so callbacks reach the main thread even
     * though the copy runs on the caller's thread.
     */
    private val main = Handler(Looper.getMainLooper())

    companion object {
        // Built on first use and then shared by all callers.
        private val single by lazy { HttpDownFileUtils() }

        fun getInstance(): HttpDownFileUtils = single
    }

    /**
     * Keeps the name the file has on the server.
     */
    fun downFileFromServiceToPublicDir(url: String, context: Context, dirType: String, listener: OnFileDownListener) {
        downFileFromServiceToPublicDir(url, context, dirType, url.substringAfterLast('/'), listener)
    }

    /**
     * Saves under fileName, which takes the extension of the URL when it has none of its own. From
     * Android 10 the file goes in through MediaStore, which needs no storage permission.
     */
    fun downFileFromServiceToPublicDir(
        url: String, context: Context, dirType: String, fileName: String, listener: OnFileDownListener
    ) {
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            // Any status outside 2xx becomes an IOException, which the catch below reports through
            // onFileDownError.
            if (conn.responseCode !in 200..299) {
                throw IOException("HTTP ${conn.responseCode} $url")
            }
            // For "…/manual.pdf" the extension is "pdf". With fileName "report" the name becomes
            // "report.pdf", and "report.txt" stays as given. A URL whose last segment has no dot
            // gives "", so fileName is used unchanged.
            val extension = url.substringAfterLast('/').substringAfterLast('.', "")
            val name = if (fileName.contains('.') || extension.isEmpty()) fileName else "$fileName.$extension"
            // This is -1 when the server sends no length; the percentage then stays 0 until the
            // final callback.
            val total = conn.contentLengthLong
            // The saved target is a Uri on the MediaStore branch and a File otherwise; it is
            // handed to the listener as obj on completion.
            val saved: Any
            val output: OutputStream
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, dirType)
                val uri = context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                    ?: throw IOException("MediaStore refused $name")
                output = context.contentResolver.openOutputStream(uri) ?: throw IOException("cannot write $uri")
                saved = uri
            } else {
                val dir = Environment.getExternalStoragePublicDirectory(dirType)
                dir.mkdirs()
                val file = File(dir, name)
                output = FileOutputStream(file)
                saved = file
            }
            var done = 0L
            // Starting at -1 makes the first chunk always post, even at 0%.
            var shown = -1
            conn.inputStream.use { input ->
                output.use {
                    val buffer = ByteArray(8192)
                    var read = input.read(buffer)
                    while (read != -1) {
                        it.write(buffer, 0, read)
                        done += read
                        // For example, total 100000 and done 8192 gives 8. A new callback is
                        // posted only when this whole number changes, so there are at most about
                        // 101 posts.
                        val percent = if (total > 0) (done * 100 / total).toInt() else 0
                        if (percent != shown) {
                            shown = percent
                            // A lambda captures the var done itself, so this copy freezes the
                            // value the posted callback will report.
                            val current = done
                            main.post { listener.onFileDownStatus(0, null, percent, current, total) }
                        }
                        read = input.read(buffer)
                    }
                }
            }
            conn.disconnect()
            val current = done
            // Completion always reports 100, even when the length was unknown.
            main.post { listener.onFileDownStatus(1, saved, 100, current, total) }
        } catch (e: Exception) {
            // This catches failures at any step, including a copy cut off midway, which may leave
            // a partly written file behind.
            main.post { listener.onFileDownError(e) }
        }
    }
}
