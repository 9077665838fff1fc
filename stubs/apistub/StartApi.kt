// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): what the main screen calls itself.
package apistub

/** The main screen's own calls: an NFC maintenance tag looked up against the patrol points (AppCentreApi's table). */
object StartApi : Area {
    override val routes = mapOf<String, Handler>(
        "comapp/baoYangNFCAdd" to ::baoYangNFCAdd,
    )

    /**
     * A tag tapped at x, y: addNew 2 when it is bound to a patrol point the company can see (its own, or of a project
     * it maintains or owns), so the app opens the patrol; addNew 1 when it is new, so the app adds a point for it.
     */
    private fun baoYangNFCAdd(r: Req): Reply {
        val nfc = r.need("NFC", "NFC卡片无效")
        val c = r.cuserid
        val bound = AppCentreApi.dians.any { d ->
            d.nfc == nfc && (d.cuserid == c || WorkApi.projects.any { it.id == d.xmid && (it.cuserid == c || it.owner == c) })
        }
        return ok("message" to "读取成功", "addNew" to if (bound) 2 else 1)
    }
}
