// The replacement for the app's API server (a stand-in: the real server can't be had). An HTTP server on
// 127.0.0.1, written from net/APIFace.kt and the entity classes, doing the work on an in-memory store (Store.kt)
// that starts from seed.json. The app points at it through the system property api.host.
package apistub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Collections

/** An area of the API: its endpoints, each a path as APIFace names it (no leading slash) with its handler. */
interface Area {
    val routes: Map<String, Handler>
}

/** The areas of the API. Each area is an object in its own file (routes, handlers, tables). */
val areas: List<Area> = listOf(FileApi, AccountApi, FeedbackApi, WorkApi, ShopApi, DeviceApi, OrderApi, MineApi, RepairsApi, GongZuoApi, InspectApi, AppCentreApi, OwnerApi, StartApi, MessageApi)

object ApiStub {
    private val routes: Map<String, Handler> by lazy {
        val all = areas.flatMap { it.routes.entries }
        all.groupBy { it.key }.filterValues { it.size > 1 }.keys.let { check(it.isEmpty()) { "paths served twice: $it" } }
        all.associate { it.key to it.value }
    }
    private var url: String? = null

    /** The access log: one line a request ("GET /comapp/comList?cuserid=..."), newest last. */
    val log: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** Echoes the access log to standard output (when run on its own). */
    var echo = false

    /** Starts the server once (later calls answer the same) and answers its base URL, `http://127.0.0.1:<port>/`. */
    @Synchronized
    fun start(port: Int = 0): String = url ?: HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).let {
        Entries.make() // loads the seed now, so a broken seed file fails at start
        it.createContext("/", ::handle)
        it.start() // one thread answers the requests in turn, so the store needs no locks
        "http://127.0.0.1:${it.address.port}/".also { u -> url = u }
    }

    private fun handle(ex: HttpExchange) {
        val line = "${ex.requestMethod} ${ex.requestURI.rawPath}" + (ex.requestURI.rawQuery?.let { "?$it" } ?: "")
        log += line
        if (echo) println(line)
        val reply = try {
            val r = Req(ex.requestMethod, ex.requestURI.path.removePrefix("/"), ex.requestURI.rawQuery,
                ex.requestHeaders.getFirst("Content-Type") ?: "", ex.requestBody.readBytes())
            val handler = routes[r.path]
            if (handler != null && r.path.startsWith("comapp/")) r.user // comapp paths need a session
            handler?.invoke(r) ?: FileApi.download(r.path) ?: json(mapOf("success" to false, "message" to "没有该接口: ${r.path}"), 404)
        } catch (e: Refusal) {
            fail(e.message!!, e.tokenErrer)
        } catch (e: Exception) {
            e.printStackTrace()
            json(mapOf("success" to false, "message" to "服务器错误: $e"), 500)
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.status, reply.body.size.toLong())
        ex.responseBody.use { it.write(reply.body) }
    }
}

/** Runs the server on its own: `[port]` (default 8080); prints its address. */
fun main(args: Array<String>) {
    ApiStub.echo = true
    println("API replacement server: " + ApiStub.start(args.firstOrNull()?.toInt() ?: 8080))
}
