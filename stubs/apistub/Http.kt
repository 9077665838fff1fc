// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): requests and replies.
package apistub

import com.google.gson.GsonBuilder
import java.net.URLDecoder
import kotlin.text.Charsets.ISO_8859_1
import kotlin.text.Charsets.UTF_8

/** Answers an endpoint: each area maps the paths APIFace names to these. */
typealias Handler = (Req) -> Reply

/** A refused request: the dispatcher answers [fail] with its message (and the token flag). */
class Refusal(message: String, val tokenErrer: Boolean = false) : RuntimeException(message)

/** Refuses the request with [message]: `val u = Store.users[id] ?: refuse("账号不存在")`. */
fun refuse(message: String): Nothing = throw Refusal(message)

/** A file of a multipart request. */
class Upload(val fileName: String, val bytes: ByteArray)

/**
 * One request: its [path] as APIFace names it (no leading slash), its arguments from the query string
 * and from a url-encoded form body (Retrofit's @Query goes in the query even on POST), and the [files]
 * of a multipart body.
 */
class Req(val method: String, val path: String, query: String?, contentType: String, body: ByteArray) {
    val args = LinkedHashMap<String, MutableList<String>>()
    val files = ArrayList<Upload>()

    init {
        form(query)
        when {
            contentType.startsWith("application/x-www-form-urlencoded") -> form(String(body, UTF_8))
            contentType.startsWith("multipart/") -> multipart(body, contentType.substringAfter("boundary=").trim('"'))
        }
    }

    /** The first value of argument [name], "" when absent. */
    fun arg(name: String): String = args[name]?.firstOrNull() ?: ""

    fun int(name: String, default: Int = 0): Int = arg(name).toIntOrNull() ?: default

    /** Argument [name], or a refusal with [message] when it is blank. */
    fun need(name: String, message: String): String = arg(name).ifBlank { refuse(message) }

    /**
     * The session user: the account whose current token is the request's `token` with its `userid`
     * (the app's interceptor adds both to comapp paths). An unknown or stale token refuses with tokenErrer.
     */
    val user: User by lazy {
        Store.users[arg("userid")]?.takeIf { it.token != "" && it.token == arg("token") }
            ?: throw Refusal("登录已失效，请重新登录", tokenErrer = true)
    }

    /** The company the request acts for: its `cuserid` argument (one the user belongs to), else the user's current one. */
    val cuserid: String by lazy {
        val c = arg("cuserid").ifEmpty { Store.currentCompany(user) }
        if (Store.membersOf(user).none { it.zhuHao == c && it.tongYi == 1 }) refuse("无权访问该单位")
        c
    }

    private fun add(name: String, value: String) = args.getOrPut(name) { ArrayList() }.add(value)

    private fun form(text: String?) = text?.split('&')?.filter { it.isNotEmpty() }?.forEach {
        add(URLDecoder.decode(it.substringBefore('='), "UTF-8"), URLDecoder.decode(it.substringAfter('=', ""), "UTF-8"))
    }

    private fun multipart(body: ByteArray, boundary: String) {
        val text = String(body, ISO_8859_1) // one char a byte, so its indexes are the body's
        val delimiter = "--$boundary"
        var at = text.indexOf(delimiter)
        while (at >= 0 && !text.startsWith("--", at + delimiter.length)) {
            val headEnd = text.indexOf("\r\n\r\n", at)
            val end = text.indexOf("\r\n$delimiter", headEnd)
            if (headEnd < 0 || end < 0) break
            val head = String(text.substring(at, headEnd).toByteArray(ISO_8859_1), UTF_8)
            val name = Regex("""; name="([^"]*)"""").find(head)?.groupValues?.get(1) ?: ""
            val fileName = Regex("""filename="([^"]*)"""").find(head)?.groupValues?.get(1)
            val content = body.copyOfRange(headEnd + 4, end)
            // The app URL-encodes the file name it puts in the part's header.
            if (fileName != null) files.add(Upload(URLDecoder.decode(fileName, "UTF-8"), content))
            else add(name, String(content, UTF_8))
            at = end + 2
        }
    }
}

/** A reply: its body, content type and HTTP status. */
class Reply(val body: ByteArray, val type: String = "application/json; charset=utf-8", val status: Int = 200)

val gson = GsonBuilder().disableHtmlEscaping().create()

fun json(value: Any, status: Int = 200) = Reply(gson.toJson(value).toByteArray(UTF_8), status = status)

/**
 * A success, in the BaseResponse envelope: `{"success":true,"message":"操作成功", ...fields}`. The fields sit at
 * the top level, as the entity classes read them; a "message" field replaces the default message.
 */
fun ok(vararg fields: Pair<String, Any?>): Reply =
    json(linkedMapOf<String, Any?>("success" to true, "message" to "操作成功", *fields))

/** A refusal: `{"success":false,"message":...,"tokenErrer":...}`. */
fun fail(message: String, tokenErrer: Boolean = false): Reply =
    json(mapOf("success" to false, "message" to message, "tokenErrer" to tokenErrer))

/** One page of [rows] by the request's pageNow/pageSize (as APIFace's list methods send them): `data` and `count`. */
fun page(r: Req, rows: List<Any>, vararg fields: Pair<String, Any?>): Reply {
    val size = r.int("pageSize", 10).coerceAtLeast(1)
    val from = (r.int("pageNow", 1).coerceAtLeast(1) - 1) * size
    return ok("data" to rows.drop(from).take(size), "count" to rows.size, *fields)
}
