// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): uploaded files.
package apistub

import java.net.URLConnection

/** Uploads (APIFace uploadAPP, used by every photo, file and signature upload), served back over GET. */
object FileApi : Area {
    /** Stored files by path, "upload/<id>/<file name>". */
    val files = HashMap<String, ByteArray>()

    override val routes = mapOf<String, Handler>("file/uploadAPPs" to ::upload)

    /** Stores each file of the multipart body and answers their paths, comma-joined, as UploadAPPBean.fileAddr. */
    private fun upload(r: Req): Reply {
        if (r.files.isEmpty()) refuse("请选择要上传的文件")
        val paths = r.files.map { f -> "upload/${Store.newId()}/${f.fileName}".also { files[it] = f.bytes } }
        return ok("message" to "上传成功", "fileAddr" to paths.joinToString(","))
    }

    /** A stored file, for a GET of its path; null when there is none. */
    fun download(path: String): Reply? = files[path]?.let {
        Reply(it, URLConnection.guessContentTypeFromName(path) ?: "application/octet-stream")
    }
}
