// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): projects, devices, readings, alarms.
package apistub

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Device management: projects, their devices (added by the label's QR data; brands are the shop's), the device
 * types, the readings devices report ([report]) with the alarms they raise, the monitor (latest values, curves, alarms) and
 * commands. The tables are open to other areas (messages and alarms read [alarms] and [readings]).
 */
object DeviceApi : Area {
    /** A metric a device type measures (seed): shown as a gauge (KeDuBiao/wenDuBiao), a video (shiPin) or a picture (tuPian). */
    class Metric(val id: String, val lanMu: String, val danWei: String, val maxZhi: String, val tuBiao: String)

    /** A reading a device of the type sends when something happens (seed "shiJian"): it raises an alarm of [leiXing] (2 隐患, 3 故障 ...). */
    class Event(val lanMu: String, val leiXing: Int, val txt: String)

    /** A command a device type takes (seed), sent with chuanGanXiaFa. */
    class Command(val biaoTi: String, val zhi: String)

    /**
     * A device type (seed "deviceTypes"; 1-4 are the shop's goodsTypes, by id and name): its metrics, the first
     * one the one its alarm range (gaoDi "1") applies to; quXianTu "0" no curve, "1" one curve a metric, "2" all
     * metrics in one chart; xiaFa null when it takes none; shiJian the events it sends, null when none.
     */
    class DeviceType(val id: String, val biaoTi: String, val gaoDi: String, val quXianTu: String,
                     val lanMu: List<Metric>, val xiaFa: List<Command>?, val shiJian: List<Event>?)

    /** A project (site) of a company. */
    class Project(val id: String, val cuserid: String, val riQi: String) {
        var biaoTi = ""; var diZhi = ""; var x = ""; var y = ""; var z = ""
    }

    /** A device of a project, added by its label: type (cata), brand, number (diZhi), position, alarm range. */
    class Device(val id: String, val cuserid: String, val qiDongRiQi: String) {
        var xmid = ""; var cata = ""; var pinPaiId = ""; var biaoTi = ""; var diZhi = ""; var weiZhi = ""
        var shouJi = ""; var zuiDi = ""; var zuiGao = ""; var x = ""; var y = ""; var z = ""; var suoShu = ""
    }

    /** A value a device reported for one metric of its type, with its battery and network state then. */
    class Reading(val chuanGanId: String, val lanMu: String, val zhi: String, val riQi: String,
                  val dianLiang: String = "", val wangLuo: String = "")

    /** An alarm raised by a reading (leiXing 1 报警, 2 隐患, 3 故障); zhuangTai "0" untreated, "3" a repair awaiting audit, "1" handled (MessageApi). */
    class Alarm(val id: String, val chuanGanId: String, val leiXing: Int, val lanMu: String, val lanMuZhi: String,
                val baoJinTxt: String, val riQi: String, var zhuangTai: String = "0", var zhuangTaiTxt: String = "未处理")

    /** A command sent to a device. */
    class SentCommand(val chuanGanId: String, val userid: String, val xiaFaLeiXing: String, val xiaFaZhi: String, val riQi: String)

    val types: List<DeviceType> = seed("deviceTypes")
    val projects = ArrayList<Project>()
    val devices = ArrayList<Device>()
    val readings = ArrayList<Reading>()
    val alarms = ArrayList<Alarm>()
    val commands = ArrayList<SentCommand>()

    override val routes = mapOf<String, Handler>(
        "comapp/xiangMuList" to ::xiangMuList,
        "comapp/xiangMuAddOrUpdate" to ::xiangMuAddOrUpdate,
        "comapp/xiangMuDel" to { r -> projects.remove(project(r, r.arg("id"))); devices.removeAll { it.xmid == r.arg("id") }; ok("message" to "删除成功") },
        "chuanGanWeiZhi" to ::chuanGanWeiZhi,
        "comapp/chuanGanList" to ::chuanGanList,
        "comapp/chuanGanShow" to { r -> ok(*show(device(r, r.arg("id")))) },
        "comapp/chuanGanAddOrUpdate" to ::chuanGanAddOrUpdate,
        "comapp/chuanGanDel" to { r -> devices.remove(device(r, r.arg("id"))); ok("message" to "删除成功") },
        "comapp/chuanGanJianCe" to ::chuanGanJianCe,
        "comapp/quXianTu" to ::quXianTu,
        "comapp/baoJingList" to ::baoJingList,
        "comapp/chuanGanXiaFa" to ::chuanGanXiaFa,
    )

    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    /**
     * Records a reading of device [chuanGanId]; an event of its type raises the event's alarm, and a value of the type's
     * ranged metric outside zuiDi..zuiGao raises an 报警.
     */
    fun report(chuanGanId: String, lanMu: String, zhi: String, riQi: String = now(), dianLiang: String = "", wangLuo: String = "") {
        val d = devices.first { it.id == chuanGanId }
        readings += Reading(chuanGanId, lanMu, zhi, riQi, dianLiang, wangLuo)
        val t = type(d)
        val event = t?.shiJian?.firstOrNull { it.lanMu == lanMu }
        // a camera (a metric shown as video) sends its snapshot as the event's value: the alarm carries it and the video
        val camera = t?.lanMu?.firstOrNull { it.tuBiao == "shiPin" }
        if (event != null) return if (camera == null) raise(d, event.leiXing, lanMu, zhi, event.txt, riQi)
            else raise(d, event.leiXing, lanMu, "", event.txt, riQi, zhi, readings.lastOrNull { it.chuanGanId == d.id && it.lanMu == camera.lanMu }?.zhi ?: "")
        val v = zhi.toDoubleOrNull()
        if (t?.gaoDi != "1" || lanMu != t.lanMu[0].lanMu || v == null) return
        val txt = when {
            d.zuiGao.toDoubleOrNull()?.let { v > it } == true -> "高于上限${d.zuiGao}${t.lanMu[0].danWei}"
            d.zuiDi.toDoubleOrNull()?.let { v < it } == true -> "低于下限${d.zuiDi}${t.lanMu[0].danWei}"
            else -> return
        }
        raise(d, 1, lanMu, zhi, txt, riQi)
    }

    /** An alarm of device [d], and its message to the device's company with the pictures and video it carries. */
    private fun raise(d: Device, leiXing: Int, lanMu: String, zhi: String, txt: String, riQi: String, tuPians: String = "", shiPin: String = "") {
        alarms += Alarm(Store.newId(), d.id, leiXing, lanMu, zhi, txt, riQi)
            .also { MessageApi.send(d.cuserid, "2", "${d.biaoTi}：$lanMu$zhi，$txt", it.id, tuPians = tuPians, shiPin = shiPin) }
    }

    private fun type(d: Device) = types.firstOrNull { it.id == d.cata }

    private fun project(r: Req, id: String) = projects.firstOrNull { it.id == id && it.cuserid == r.cuserid } ?: refuse("项目不存在")

    private fun device(r: Req, id: String) = devices.firstOrNull { it.id == id && it.cuserid == r.cuserid } ?: refuse("设备不存在")

    private fun xiangMuList(r: Req): Reply {
        val rows = projects.filter { it.cuserid == r.cuserid && (r.arg("keyword") in it.biaoTi || r.arg("keyword") in it.diZhi) }
            .reversed().map { p ->
                mapOf("id" to p.id, "biaoTi" to p.biaoTi, "diZhi" to p.diZhi, "riQi" to p.riQi, "x" to p.x, "y" to p.y,
                    "z" to p.z, "sheBeiNum" to devices.count { it.xmid == p.id })
            }
        return page(r, rows, "pageNow" to r.int("pageNow", 1))
    }

    private fun xiangMuAddOrUpdate(r: Req): Reply {
        val p = if (r.arg("id") == "") Project(Store.newId(), r.cuserid, now()) else project(r, r.arg("id"))
        p.biaoTi = r.need("biaoTi", "请输入项目名称")
        p.diZhi = r.arg("diZhi"); p.x = r.arg("x"); p.y = r.arg("y"); p.z = r.arg("z")
        if (p !in projects) projects += p
        return ok("message" to "保存成功")
    }

    /** The project's position tabs: 全部, then each position its devices are at. */
    private fun chuanGanWeiZhi(r: Req): Reply {
        val places = devices.filter { it.xmid == r.arg("xmid") }.map { it.weiZhi }.distinct()
        return ok("weiZhiData" to listOf(mapOf("weiZhi" to "全部", "zhi" to "")) + places.map { mapOf("weiZhi" to it, "zhi" to it) })
    }

    /** A device's state: 离线 before any reading, 报警 with an untreated alarm, else 正常; with its last battery and network. */
    private fun state(d: Device): Array<Pair<String, Any?>> {
        val last = readings.lastOrNull { it.chuanGanId == d.id }
        val alarm = alarms.any { it.chuanGanId == d.id && it.zhuangTai != "1" }
        val (code, txt) = if (last == null) "0" to "离线" else if (alarm) "2" to "报警" else "1" to "正常"
        return arrayOf("zhuangTai" to code, "zhuangTaiTxt" to txt, "dianLiang" to (last?.dianLiang ?: ""), "wangLuo" to (last?.wangLuo ?: ""))
    }

    private fun fields(d: Device): Array<Pair<String, Any?>> = arrayOf("id" to d.id, "xmid" to d.xmid, "cata" to d.cata,
        "pinPaiId" to d.pinPaiId, "biaoTi" to d.biaoTi, "diZhi" to d.diZhi, "weiZhi" to d.weiZhi, "zuiDi" to d.zuiDi,
        "zuiGao" to d.zuiGao, "z" to d.z, "qiDongRiQi" to d.qiDongRiQi, "pinPaiTxt" to ShopApi.brands.firstOrNull { it.id == d.pinPaiId }?.biaoTi)

    /** ChuanGanShowBean: the form's fields, the type's unit and range flag, shouJi null when the device has none. */
    private fun show(d: Device) = arrayOf<Pair<String, Any?>>(*fields(d), "x" to d.x, "y" to d.y, "lanMu" to d.suoShu,
        "shouJi" to d.shouJi.ifEmpty { null }, "gaoDi" to type(d)?.gaoDi, "danWei" to type(d)?.lanMu?.get(0)?.danWei,
        "xmTxt" to projects.firstOrNull { it.id == d.xmid }?.biaoTi, *state(d))

    private fun chuanGanList(r: Req): Reply {
        val k = r.arg("keyword")
        val rows = devices.filter {
            it.cuserid == r.cuserid && it.xmid == r.arg("xmid") && r.arg("weiZhi").let { w -> w == "" || w == it.weiZhi } &&
                (k in it.biaoTi || k in it.diZhi || k in it.weiZhi)
        }.map { linkedMapOf(*fields(it), *state(it), "x" to (it.x.toDoubleOrNull() ?: 0.0), "y" to (it.y.toDoubleOrNull() ?: 0.0)) }
        return page(r, rows)
    }

    private fun chuanGanAddOrUpdate(r: Req): Reply {
        val xmid = project(r, r.arg("xmid")).id
        val d = if (r.arg("id") == "") Device(Store.newId(), r.cuserid, now()) else device(r, r.arg("id"))
        val number = r.need("diZhi", "请扫码获取设备编号")
        if (devices.any { it !== d && it.diZhi == number && it.cata == r.arg("cata") }) refuse("该设备已添加")
        d.cata = types.firstOrNull { it.id == r.arg("cata") }?.id ?: refuse("设备类型不存在")
        d.xmid = xmid; d.diZhi = number; d.pinPaiId = r.arg("pinPaiId"); d.biaoTi = r.arg("biaoTi")
        d.weiZhi = r.need("weiZhi", "请选择设备位置"); d.shouJi = r.arg("shouJi"); d.zuiDi = r.arg("zuiDi")
        d.zuiGao = r.arg("zuiGao"); d.x = r.arg("x"); d.y = r.arg("y"); d.z = r.arg("z"); d.suoShu = r.arg("suoShu")
        if (d !in devices) devices += d
        return ok("message" to "保存成功", *show(d))
    }

    /** The latest value of each metric of the device's type, its state, the curve mode and the commands it takes. */
    private fun chuanGanJianCe(r: Req): Reply {
        val d = device(r, r.arg("id"))
        val t = type(d) ?: refuse("设备类型不存在")
        val data = t.lanMu.map { m ->
            val last = readings.lastOrNull { it.chuanGanId == d.id && it.lanMu == m.lanMu }
            mapOf("id" to m.id, "lanMu" to m.lanMu, "lanMuZhi" to (last?.zhi ?: "0"), "danWei" to m.danWei,
                "maxZhi" to m.maxZhi, "tuBiao" to m.tuBiao, "baoJinTxt" to "")
        }
        return ok(*fields(d), *state(d), "data" to data, "quXianTu" to t.quXianTu, "xiaFaData" to t.xiaFa,
            "x" to (d.x.toDoubleOrNull() ?: 0.0), "y" to (d.y.toDoubleOrNull() ?: 0.0))
    }

    /**
     * The curve of device chuanGanId: mode "1" the readings of the metric sheBeiId (dataDanGe), mode "2" every
     * time all the type's metrics were read, one value each (dataDuoGe, names in dataTxt).
     */
    private fun quXianTu(r: Req): Reply {
        val d = device(r, r.arg("chuanGanId"))
        val t = type(d) ?: refuse("设备类型不存在")
        val mine = readings.filter { it.chuanGanId == d.id }
        if (t.quXianTu == "2") {
            val rows = mine.groupBy { it.riQi }.mapNotNull { (riQi, rs) ->
                val zhi = t.lanMu.map { m -> rs.lastOrNull { it.lanMu == m.lanMu }?.zhi?.toDoubleOrNull()?.toInt() }
                if (null in zhi) null else mapOf("riQi" to riQi, "zhi" to zhi)
            }
            return ok("dataDuoGe" to rows, "dataTxt" to t.lanMu.map { it.lanMu }, "duoXian" to "1")
        }
        val m = t.lanMu.firstOrNull { it.id == r.arg("sheBeiId") } ?: refuse("没有该监测项")
        return ok("dataDanGe" to mine.filter { it.lanMu == m.lanMu }.mapNotNull { rd ->
            rd.zhi.toDoubleOrNull()?.let { mapOf("riQi" to rd.riQi, "zhi" to it) }
        })
    }

    /** The alarms of the company's devices, newest first; of one device with sheBeiId; by type, handled or not (zhuangTai 1/0) and keyword. */
    private fun baoJingList(r: Req): Reply {
        val mine = devices.filter { it.cuserid == r.cuserid }.associateBy { it.id }
        val rows = alarms.filter { a -> a.chuanGanId in mine && r.arg("sheBeiId").let { s -> s == "" || s == a.chuanGanId } &&
            r.arg("baoJinLeiXing").let { it == "" || it == "${a.leiXing}" } && r.arg("zhuangTai").let { it == "" || (it == "1") == (a.zhuangTai == "1") } &&
            mine.getValue(a.chuanGanId).let { d -> listOf(d.biaoTi, d.diZhi, d.weiZhi, projects.firstOrNull { it.id == d.xmid }?.biaoTi ?: "").any { r.arg("keyword") in it } } }
            .reversed().map { a ->
                val d = mine.getValue(a.chuanGanId)
                mapOf("id" to a.id, "chuanGanId" to d.id, "biaoTi" to d.biaoTi, "cata" to d.cata, "diZhi" to d.diZhi,
                    "weiZhi" to d.weiZhi, "xmBiaoTi" to projects.firstOrNull { it.id == d.xmid }?.biaoTi, "riQi" to a.riQi,
                    "lanMu" to a.lanMu, "lanMuZhi" to a.lanMuZhi, "baoJinTxt" to a.baoJinTxt, "zuiDi" to d.zuiDi,
                    "zuiGao" to d.zuiGao, "zhuangTai" to a.zhuangTai, "zhuangTaiTxt" to a.zhuangTaiTxt, "chuLiTxt" to a.zhuangTaiTxt,
                    "cataTxt" to type(d)?.biaoTi, "shuoMing" to "${a.lanMu}：${a.lanMuZhi}")
            }
        return page(r, rows, "lanMu" to (mapOf("2" to "隐患信息", "3" to "故障信息")[r.arg("baoJinLeiXing")] ?: "报警信息"))
    }

    /** Stores the command and answers it as received: the device now shows xiaFaZhi under the command's name. */
    private fun chuanGanXiaFa(r: Req): Reply {
        val d = device(r, r.arg("id"))
        val m = type(d)?.lanMu?.get(0) ?: refuse("设备类型不存在")
        val c = SentCommand(d.id, r.user.userid, r.need("xiaFaLeiXing", "请选择指令"), r.arg("xiaFaZhi"), now())
        commands += c
        return ok("message" to "指令已下发：${c.xiaFaLeiXing}", "lanMu" to c.xiaFaLeiXing, "lanMuZhi" to c.xiaFaZhi,
            "tuBiao" to m.tuBiao, "maxZhi" to m.maxZhi, "danWei" to m.danWei)
    }
}
