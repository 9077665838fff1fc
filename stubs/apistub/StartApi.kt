// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): what the main screen calls itself.
package apistub

/**
 * The main screen's own calls: an NFC maintenance tag looked up against the patrol points (AppCentreApi's table);
 * a pushed alarm (DeviceApi's table) confirmed as real or dismissed as false.
 */
object StartApi : Area {
    override val routes = mapOf<String, Handler>(
        "comapp/baoYangNFCAdd" to ::baoYangNFCAdd,
        "comapp/baoJingZhenShi" to ::baoJingZhenShi,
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

    /** A false alarm is closed as 误报; a real one stays open, marked 确认报警, for its handling. */
    private fun baoJingZhenShi(r: Req): Reply {
        val c = r.cuserid
        val a = DeviceApi.alarms.firstOrNull { a -> a.id == r.arg("id") && DeviceApi.devices.any { it.id == a.chuanGanId && it.cuserid == c } }
            ?: refuse("报警不存在")
        if (r.arg("zhenShi") == "true") a.zhuangTaiTxt = "确认报警" else { a.zhuangTai = "1"; a.zhuangTaiTxt = "误报" }
        return ok("message" to if (r.arg("zhenShi") == "true") "已确认报警，请尽快处理" else "已标记为误报")
    }
}
