// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): messages and alarm handling.
package apistub

/**
 * Messages to a company, sent by the other areas' handlers when what a message is about changes ([send]: an alarm
 * a reading raised, a project handed over, a repair to audit, a record or letter sent, a job to rate ...), listed
 * by category (sender and title) with the counters of untreated alarms, read and cleared; the handling of the
 * alarms DeviceApi raises and the audit of a repaired fault.
 */
object MessageApi : Area {
    /**
     * A message to company [to] from company [fromUser] ("0" the platform) about record [mid], of type [leiXing] (its
     * category), with the record's pictures and video.
     */
    class Msg(val id: String, val to: String, val fromUser: String, val leiXing: String, val neiRong: String, val mid: String,
              val tuPians: String, val shiPin: String) {
        val biaoTi = titles[leiXing] ?: ""
        val riQi = DeviceApi.now()
        var zhuangTai = "0"
    }

    /** A handling of an alarm; zhuangTai "3" a repaired fault awaiting the audit, "1" passed, "-2" turned down, "0" else. */
    class ChuLi(val id: String, val alarm: DeviceApi.Alarm, val leiXing: String, val state: String, val neiRong: String,
                val tuPians: String, val jieShouRen: String) {
        val riQi = DeviceApi.now()
        var zhuangTai = "0"; var caoZuos = ""; var qianMing = ""; var shenHeShuoMing = ""; var shenHeRiQi = ""
    }

    /** The categories of the message types SysMessageActivity routes. */
    private val titles = mapOf("2" to "报警通知", "5" to "项目通知", "6" to "交接通知", "7" to "维修通知", "8" to "报告函件",
        "9" to "满意度评价", "61" to "整改报价", "62" to "培训演练", "63" to "工作联系")

    /** What an administrator enters (seed "baoJingChuLi"): handling types (4 a fault), a fault's states (1 repaired), a real alarm's steps. */
    class Options(val leiXing: List<Option>, val zhuangTais: List<Option>, val caoZuo: List<Option>)

    /** A choice, as the app's check lists (MyCheckSelectView.CheckBean) read it. */
    class Option(val biaoTi: String, val zhi: String)

    private val options: Options = seed("baoJingChuLi")
    val messages = ArrayList<Msg>()
    val chuLis = ArrayList<ChuLi>()

    override val routes = mapOf<String, Handler>(
        "comapp/xiaoXiToUserList" to ::xiaoXiToUserList,
        "comapp/xiaoXiToUser" to ::xiaoXiToUser,
        "comapp/xiaoXiDelToUser" to { r -> messages.removeAll(category(r)); ok("message" to "删除成功") },
        "comapp/baoJinChuli" to ::baoJinChuli,
        "comapp/baoJinChuliDo" to ::baoJinChuliDo,
        "comapp/baoJinChuliCaoZuoDo" to ::caoZuoDo,
        "comapp/guZhangShenHeDo" to ::shenHeDo,
    )

    /** Sends company [to] (none when "") a message of type [leiXing] about record [mid], with its pictures and video. */
    fun send(to: String, leiXing: String, neiRong: String, mid: String, from: String = "0", tuPians: String = "", shiPin: String = "") {
        if (to != "") messages += Msg(Store.newId(), to, from, leiXing, neiRong, mid, tuPians, shiPin)
    }

    private fun sender(id: String) = Store.users[id]?.cname ?: "系统消息"

    private fun category(r: Req) = messages.filter { it.to == r.cuserid && it.fromUser == r.arg("fromUser") && it.biaoTi == r.arg("biaoTi") }

    /** The untreated alarms of the company's devices of type [leiXing]. */
    private fun untreated(c: String, leiXing: Int) = DeviceApi.alarms.count { a ->
        a.leiXing == leiXing && a.zhuangTai != "1" && DeviceApi.devices.any { it.id == a.chuanGanId && it.cuserid == c }
    }.toString()

    /** The categories, newest first, with their unread counts; the alarm counters; the user's avatar. */
    private fun xiaoXiToUserList(r: Req): Reply {
        val c = r.cuserid
        val mine = messages.filter { it.to == c }
        val rows = mine.groupBy { it.fromUser to it.biaoTi }.values.map { it.last() }.sortedByDescending { it.id.toInt() }.map { m ->
            mapOf("biaoTi" to m.biaoTi, "countNew" to mine.count { it.fromUser == m.fromUser && it.biaoTi == m.biaoTi && it.zhuangTai == "0" }.toString(),
                "fromUser" to m.fromUser, "id" to m.id, "neiRong" to m.neiRong, "niCheng" to sender(m.fromUser), "riQi" to m.riQi,
                "touXiang" to (Store.users[m.fromUser]?.logo ?: ""), "zhuangTai" to m.zhuangTai)
        }
        return ok("data" to rows, "count" to rows.size, "countNew" to mine.count { it.zhuangTai == "0" }, "baoJinShu" to untreated(c, 1),
            "yinHuanShu" to untreated(c, 2), "guZhangShu" to untreated(c, 3), "zongLanMu" to "消息", "lanMu" to "消息通知",
            "touXiang" to r.user.logo, "cname" to Store.users[c]?.cname, "weiBao" to r.user.weibao)
    }

    /** A category's messages, newest first, paged; read once listed. */
    private fun xiaoXiToUser(r: Req): Reply {
        val all = category(r).asReversed()
        val reply = page(r, all.map {
            mapOf("biaoTi" to it.biaoTi, "cata" to 0, "chuanGanListId" to "", "gongXiang" to 0, "id" to it.mid, "laiZi" to sender(it.fromUser),
                "leiXing" to it.leiXing, "neiRong" to it.neiRong, "num" to 0, "riQi" to it.riQi, "shiPin" to it.shiPin, "tuPians" to it.tuPians,
                "tiaoZhuan" to 1, "zhuangTai" to it.zhuangTai)
        }, "lanMu" to r.arg("biaoTi"))
        all.forEach { it.zhuangTai = "1" }
        return reply
    }

    private fun alarm(r: Req, id: String) = DeviceApi.alarms.firstOrNull { a ->
        a.id == id && DeviceApi.devices.any { it.id == a.chuanGanId && it.cuserid == r.cuserid }
    } ?: refuse("报警不存在")

    private fun chuLi(r: Req, id: String) = chuLis.firstOrNull { it.id == id && alarm(r, it.alarm.id) == it.alarm } ?: refuse("处理记录不存在")

    private fun typeName(c: ChuLi) = options.leiXing.firstOrNull { it.zhi == c.leiXing }?.biaoTi ?: ""

    /**
     * An alarm with its device and handlings (chuLiQian the alarm, chuLiHou the handlings); while untreated the
     * handling form (types, states, note, photos, the company's members to dispatch to), "审核" while a repaired
     * fault awaits the audit.
     */
    private fun baoJinChuli(r: Req): Reply {
        val a = alarm(r, r.arg("id"))
        val d = DeviceApi.devices.first { it.id == a.chuanGanId }
        val open = a.zhuangTai == "0"
        val done = chuLis.filter { it.alarm == a }
        val members = Store.members.filter { it.zhuHao == r.cuserid && it.tongYi == 1 }.mapNotNull { Store.users[it.userid] }
        return ok("xbiaoti" to DeviceApi.projects.firstOrNull { it.id == d.xmid }?.biaoTi, "biaoTi" to d.biaoTi, "weiZhi" to d.weiZhi,
            "diZhi" to d.diZhi, "riQi" to a.riQi, "baoJinTxt" to "${a.lanMu}${a.lanMuZhi}，${a.baoJinTxt}",
            "lanMu" to "报警信息", "zhuangTai" to a.zhuangTai, "zhuangTaiTxt" to a.zhuangTaiTxt, "chuanGanId" to d.id,
            "chuanGanBaoJinId" to a.id, "chuLiId" to (done.lastOrNull()?.id ?: ""), "chuLi" to (done.lastOrNull()?.leiXing ?: ""),
            "chuLiTxt" to (done.lastOrNull()?.let(::typeName) ?: "未处理"), "tuBiao" to 0, "neiRongLanMu" to "处理说明",
            "btnTxt" to when (a.zhuangTai) { "0" -> "提交"; "3" -> "审核"; else -> null },
            "leiXing" to options.leiXing.takeIf { open }, "zhuangTais" to options.zhuangTais.takeIf { open },
            "neiRong" to (if (open) "" else null), "tuPians" to (if (open) "" else null),
            "yiJiao" to members.map { mapOf("yongHu" to it.cname, "zhi" to it.userid) }.takeIf { open },
            "jieShouRen" to (done.lastOrNull()?.jieShouRen ?: ""),
            "chuLiQian" to mapOf("guZhangQingKuang" to a.baoJinTxt, "riQi" to a.riQi, "tuPians" to "").takeIf { done.isNotEmpty() },
            "chuLiHou" to done.map {
                mapOf("chuLiQingKuang" to "${typeName(it)}：${it.neiRong}", "chuLiRiQi" to it.riQi, "tuPians" to it.tuPians,
                    "shenHeRiQi" to it.shenHeRiQi, "zhuangTai" to it.zhuangTai, "zhuangTaiTxt" to mapOf("3" to "待审核", "1" to "审核通过",
                        "-2" to "已驳回")[it.zhuangTai].orEmpty(), "shenHeShuoMing" to it.shenHeShuoMing, "qianMing" to it.qianMing)
            })
    }

    private fun close(a: DeviceApi.Alarm, zhuangTai: String, txt: String) { a.zhuangTai = zhuangTai; a.zhuangTaiTxt = txt }

    /**
     * Handles an untreated alarm: a real alarm (3) answers its steps and is closed by them; a fault (4) needs a
     * state: repaired (1) awaits the audit, else it stays open (dispatched to yiJiao); the others close it.
     */
    private fun baoJinChuliDo(r: Req): Reply {
        val a = alarm(r, r.arg("chuanGanBaoJinId")).takeIf { it.zhuangTai == "0" } ?: refuse("该报警已处理")
        val type = options.leiXing.firstOrNull { it.zhi == r.arg("leiXing") }?.zhi ?: refuse("请选择处理类型")
        if (type == "4" && options.zhuangTais.none { it.zhi == r.arg("zhuangTai") }) refuse("请选择处理状态")
        val c = ChuLi(Store.newId(), a, type, r.arg("zhuangTai"), r.arg("neiRong"), r.arg("tuPians"), r.arg("yiJiao"))
        chuLis += c
        when {
            type == "3" -> return ok("message" to "请按步骤处置", "id" to c.id, "caoZuo" to options.caoZuo)
            type == "4" && c.state == "1" -> { c.zhuangTai = "3"; close(a, "3", "待审核") }
            type != "4" -> close(a, "1", "已处理")
        }
        return ok("message" to "提交成功", "id" to c.id)
    }

    /** The steps taken on a real alarm: recorded, and the alarm closed. */
    private fun caoZuoDo(r: Req): Reply {
        val c = chuLi(r, r.arg("id"))
        c.caoZuos = r.need("caoZuos", "请选择处置步骤")
        close(c.alarm, "1", "已处理")
        return ok("message" to "处理完成")
    }

    /** The audit of a repaired fault, signed: passed (1) closes the alarm, turned down (-2) opens it again. */
    private fun shenHeDo(r: Req): Reply {
        val c = chuLi(r, r.arg("chuLiId")).takeIf { it.zhuangTai == "3" } ?: refuse("该处理无需审核")
        c.qianMing = r.need("qianMing", "请手写签名")
        c.zhuangTai = if (r.arg("zhuangTai") == "1") "1" else "-2"
        c.shenHeShuoMing = r.arg("shenHeShuoMing")
        c.shenHeRiQi = DeviceApi.now()
        if (c.zhuangTai == "1") close(c.alarm, "1", "已处理") else close(c.alarm, "0", "未处理")
        return ok("message" to if (c.zhuangTai == "1") "审核通过" else "已驳回")
    }
}
