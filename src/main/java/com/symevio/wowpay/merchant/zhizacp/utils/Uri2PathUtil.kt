package com.symevio.wowpay.merchant.zhizacp.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

object Uri2PathUtil {

    /**
     * The file behind a picked document: a file Uri gives its path, a content Uri the provider's
     * data column when that names a readable file, otherwise a copy of the document in the cache
     * folder (newer providers hide real paths). Null when the document can't be read.
     */
    fun getRealPathFromUri(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        val path = query(context, uri, MediaStore.MediaColumns.DATA)
        if (path != null && File(path).canRead()) {
            return path
        }
        val name = query(context, uri, OpenableColumns.DISPLAY_NAME) ?: uri.lastPathSegment ?: "document"
        val file = File(context.cacheDir, File(name).name)
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file.path
    }

    private fun query(context: Context, uri: Uri, column: String): String? {
        return try {
            context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: Exception) {
            // Providers refuse columns they don't have
            null
        }
    }
}
