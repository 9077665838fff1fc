// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): the application centre — duty
// clock-in, skill training, patrol points and patrols, online study and exams.
package apistub

import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object AppCentreApi : Area {
    /** Clock-in rules (seed "daKaSheZhi"): duty times and whether a photo is taken. */
    class DaKaSheZhi(val shangBanShiJian: String, val xiaBanShiJian: String, val paiZhao: Int)

    /** One user's clock-in day in a company and project (xmid "" for an owner): times HH:mm:ss, places, photos. */
    class DaKa(val userid: String, val cuserid: String, val xmid: String, val riQi: String) {
        var shang = ""; var diZhi1 = ""; var x1 = ""; var y1 = ""; var tuPian1 = ""
        var xia = ""; var diZhi2 = ""; var x2 = ""; var y2 = ""; var tuPian2 = ""
    }

    /** An article (seeds "peiXun" and "xueXi"), opened in the web view by its id. */
    class WenZhang(val id: Int, val biaoTi: String, val leiBie: String, val riQi: String)

    /** A patrol point of company [cuserid] in project [xmid]; [items] are its chosen catalogue items with notes. */
    class XunJianDian(val id: String, val cuserid: String) {
        var xmid = ""; var biaoTi = ""; var weiZhi = ""; var nfc = ""; var pinglv = ""
        var x = ""; var y = ""; var shuoMing = ""; var items = LinkedHashMap<String, String>()
        val fuWuPinCi get() = "每${pinglv}天一次"
    }

    /** A patrol made at point [dian] (a copy of it as it was): the items checked with their notes. */
    class XunJian(val id: String, val cuserid: String, val userid: String, val dian: XunJianDian, val leiXing: String,
                  val riQi: String, val x: String, val y: String, val shuoMing: String, val tuPians: String,
                  val items: Map<String, String>)

    /** A question of an exam: leiXing 0 问答 (daAn: keywords joined by ","), 1 单选, 2/3 多选 (letters), 4 判断 ("1"/"0"). */
    class TiMu(val id: String, val biaoTi: String, val leiXing: Int, val daAn: String, val fen: Int,
               val xuanXiang1: String?, val xuanXiang2: String?, val xuanXiang3: String?,
               val xuanXiang4: String?, val xuanXiang5: String?)

    /** An exam paper (seed "kaoShi"). */
    class KaoShi(val id: String, val biaoTi: String, val neiRong: String, val riQi: String, val tiMu: List<TiMu>)

    /** A user's marked exam. */
    class KaoShiJiLu(val id: String, val userid: String, val kaoShi: KaoShi, val riQi: String, val deFen: Int)

    val sheZhi: DaKaSheZhi = seed("daKaSheZhi")
    val daKas = ArrayList<DaKa>()
    val peiXun: List<WenZhang> = seed("peiXun")
    val xueXi: List<WenZhang> = seed("xueXi")
    val dians = ArrayList<XunJianDian>()
    val xunJians = ArrayList<XunJian>()
    val kaoShis: List<KaoShi> = seed("kaoShi")
    val jiLus = ArrayList<KaoShiJiLu>()

    /** How each user last looked a point up (userid/point id → 扫码巡查 or NFC巡查), recorded with the patrol. */
    private val lookups = HashMap<String, String>()

    private fun now(pattern: String) = LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern))

    override val routes = mapOf<String, Handler>(
        "comapp/daKa" to { r -> ok(*daKa(r)) },
        "comapp/daKaAdd" to ::daKaAdd,
        "comapp/daKaList" to ::daKaList,
        "comapp/peiXun" to { r -> page(r, peiXun.filter { r.arg("keyword") in it.biaoTi }) },
        "comapp/xueXi" to { r -> page(r, xueXi) },
        "comapp/xunJianList" to ::xunJianList,
        "comapp/xunJianShow" to ::xunJianShow,
        "comapp/xunJianDo" to ::xunJianDo,
        "comapp/xunJianDel" to ::xunJianDel,
        "comapp/xunJianSao" to ::xunJianSao,
        "comapp/xunJianSaoDo" to ::xunJianSaoDo,
        "comapp/myGongZuo" to ::myGongZuo,
        "comapp/myGongZuoShow" to ::myGongZuoShow,
        "comapp/kaoShiList" to ::kaoShiList,
        "comapp/daTi" to ::daTi,
        "comapp/daTiDo" to ::daTiDo,
        "comapp/kaoShiJiLu" to { r ->
            page(r, jiLus.filter { it.userid == r.user.userid }.reversed()
                .map { mapOf("biaoTi" to it.kaoShi.biaoTi, "deFen" to it.deFen, "id" to it.id, "riQi" to it.riQi) })
        },
    )

    // Projects are WorkApi's: a project's maintenance company is its cuserid, its owner company its owner.

    /** The projects company [c] sees: as the owner (weibao "1") those it is the owner of, else those it maintains. */
    private fun visible(c: String, weibao: String) =
        WorkApi.projects.filter { if (weibao == "1") it.owner == c else it.cuserid == c }

    private fun project(id: String) = WorkApi.projects.firstOrNull { it.id == id }

    /** Whether company [c] takes part in project [id], as its maintenance company or its owner. */
    private fun involves(c: String, id: String) = project(id)?.let { it.cuserid == c || it.owner == c } ?: false

    private fun title(id: String) = project(id)?.site?.biaoTi ?: ""

    // ---- duty clock-in ----

    /** The project a clock-in is for: the one asked, else a maintenance company's first; "" for an owner. */
    private fun xmid(r: Req): String = if (owner(r)) "" else
        r.arg("xmid").ifEmpty { visible(r.cuserid, "0").firstOrNull()?.id ?: "" }

    private fun owner(r: Req) = Store.users[r.cuserid]?.weibao == "1"

    private fun day(r: Req, xmid: String, riQi: String) =
        daKas.firstOrNull { it.userid == r.user.userid && it.cuserid == r.cuserid && it.xmid == xmid && it.riQi == riQi }

    /**
     * Today's clock-in card as DaKaBean reads it. cata is what the button does: 1 clock in, 2 clock out, 0 nothing
     * (no position yet, no project, or both done).
     */
    private fun daKa(r: Req): Array<Pair<String, Any?>> {
        val u = r.user
        val xmid = xmid(r)
        val d = day(r, xmid, now("yyyy-MM-dd"))
        val shang = d?.shang ?: ""
        val xia = d?.xia ?: ""
        val (cata, leiXing) = when {
            !owner(r) && xmid == "" -> 0 to "暂无项目"
            r.arg("x") == "" || r.arg("y") == "" -> 0 to "正在定位"
            shang == "" -> 1 to "上班打卡"
            sheZhi.xiaBanShiJian != "" && xia == "" -> 2 to "下班打卡"
            else -> 0 to "已打卡"
        }
        return arrayOf("cata" to cata, "daKaLeiXing" to leiXing, "daKaFanWei" to "",
            "cname" to (Store.users[r.cuserid]?.cname ?: ""), "lianXiRen" to u.lianXiRen.ifEmpty { u.shouJi },
            "touXiang" to u.logo, "paiZhao" to sheZhi.paiZhao, "shangBanShiJian" to sheZhi.shangBanShiJian,
            "xiaBanShiJian" to sheZhi.xiaBanShiJian,
            "xmDatas" to visible(r.cuserid, "0").map { mapOf("biaoTi" to it.site.biaoTi, "id" to it.id) },
            "daKaData" to mapOf("shangBanDakaShiJian" to shang, "xiaBanDakaShiJian" to xia,
                "diZhi1" to (d?.diZhi1 ?: ""), "diZhi2" to (d?.diZhi2 ?: ""), "x1" to (d?.x1 ?: ""),
                "y1" to (d?.y1 ?: ""), "x2" to (d?.x2 ?: ""), "y2" to (d?.y2 ?: "")))
    }

    /** Clocks in (cata 1), out (2), or updates the clock-in (11) or clock-out (22) of today. */
    private fun daKaAdd(r: Req): Reply {
        val x = r.need("x", "请开启定位")
        val y = r.need("y", "请开启定位")
        val xmid = if (owner(r)) "" else r.arg("xmid")
        if (!owner(r) && visible(r.cuserid, "0").none { it.id == xmid }) refuse("请选择项目")
        if (sheZhi.paiZhao == 1 && r.arg("touXiang") == "") refuse("请拍照打卡")
        val riQi = now("yyyy-MM-dd")
        val d = day(r, xmid, riQi) ?: DaKa(r.user.userid, r.cuserid, xmid, riQi)
        val time = now("HH:mm:ss")
        when (r.int("cata")) {
            1, 11 -> {
                if (r.int("cata") == 1 && d.shang != "") refuse("今天已打过上班卡")
                if (r.int("cata") == 11 && d.shang == "") refuse("还未打上班卡")
                d.shang = time; d.diZhi1 = r.arg("dizhi"); d.x1 = x; d.y1 = y; d.tuPian1 = r.arg("touXiang")
            }
            2, 22 -> {
                if (d.shang == "") refuse("请先打上班卡")
                if (r.int("cata") == 2 && d.xia != "") refuse("今天已打过下班卡")
                if (r.int("cata") == 22 && d.xia == "") refuse("还未打下班卡")
                d.xia = time; d.diZhi2 = r.arg("dizhi"); d.x2 = x; d.y2 = y; d.tuPian2 = r.arg("touXiang")
            }
            else -> refuse("当前不可打卡")
        }
        if (d !in daKas) daKas += d
        return ok("message" to "打卡成功", *daKa(r))
    }

    /** The days of month riQi1 with a clock-in (data, yyyy-MM-dd) and the card of day riQi2. */
    private fun daKaList(r: Req): Reply {
        val xmid = if (owner(r)) "" else r.arg("xmid")
        val mine = daKas.filter { it.userid == r.user.userid && it.cuserid == r.cuserid && it.xmid == xmid }
        val d = mine.firstOrNull { it.riQi == r.arg("riQi2") }
        val days = mine.filter { it.riQi.startsWith(r.arg("riQi1") + "-") }.map { it.riQi }.sorted()
        return ok("data" to days, "count" to days.size, "pageNow" to 1,
            "shangBanShiJian" to sheZhi.shangBanShiJian, "xiaBanShiJian" to sheZhi.xiaBanShiJian,
            "shangBanDakaShiJian" to (d?.shang ?: ""), "xiaBanDakaShiJian" to (d?.xia ?: ""),
            "diZhi1" to (d?.diZhi1 ?: ""), "diZhi2" to (d?.diZhi2 ?: ""))
    }

    // ---- patrol points and patrols ----

    /** The catalogue's systems of project [xmid] (WorkApi's catalogue and the project's site). */
    private fun systems(xmid: String) = project(xmid)?.site?.xiTongs?.let { ids -> WorkApi.xiTongs.filter { it.id in ids } }.orEmpty()

    /**
     * Project [xmid]'s items as XiaLaListData reads them, only those [keep] takes, each with its note and whether it
     * is [checked].
     */
    private fun tree(xmid: String, keep: (String) -> Boolean, checked: (String) -> Boolean, beiZhu: (String) -> String) =
        systems(xmid).map { xt ->
            mapOf("xtBiaoTi" to xt.biaoTi, "xtData" to xt.sheBeis.map { sb ->
                mapOf("sheBeiBiaoTi" to sb.biaoTi, "sheBeiData" to sb.xiangs.filter { keep(it.id) }.map {
                    mapOf("id" to it.id, "biaoTi" to it.biaoTi, "biaoZhun" to it.biaoZhun, "zhouQi" to it.zhouQi,
                        "beiZhu" to beiZhu(it.id), "checked" to checked(it.id))
                })
            }.filter { (it["sheBeiData"] as List<*>).isNotEmpty() })
        }.filter { (it["xtData"] as List<*>).isNotEmpty() }

    /** A point company [c] takes part in (its own, or one in a project it maintains or owns), or a refusal. */
    private fun dian(c: String, found: XunJianDian?, message: String): XunJianDian =
        found?.takeIf { it.cuserid == c || involves(c, it.xmid) } ?: refuse(message)

    private fun pointFields(d: XunJianDian) = arrayOf("xmid" to d.xmid, "xmBiaoTi" to title(d.xmid),
        "biaoTi" to d.biaoTi, "dianWeiBiaoTi" to d.biaoTi, "weiZhi" to d.weiZhi, "NFC" to d.nfc, "x" to d.x, "y" to d.y,
        "pinglv" to d.pinglv, "fuWuPinCi" to d.fuWuPinCi)

    /** The company's patrol points and those of the projects it maintains or owns; caoZuo 1 marks its own. */
    private fun xunJianList(r: Req): Reply {
        val c = r.cuserid
        val k = r.arg("keyword")
        val rows = dians.filter { it.cuserid == c || involves(c, it.xmid) }
            .filter { k in it.biaoTi || k in it.weiZhi || k in title(it.xmid) }.reversed()
        return page(r, rows.map {
            mapOf("id" to it.id, "biaoTi" to it.biaoTi, "caoZuo" to if (it.cuserid == c) 1 else 0, "shuoMing" to it.shuoMing,
                "weiZhi" to it.weiZhi, "xmBiaoTi" to title(it.xmid), "xmid" to it.xmid.toIntOrNull())
        })
    }

    /** A point with its project's items (its own ticked), or for a new point in project xmid those all ticked. */
    private fun xunJianShow(r: Req): Reply {
        val id = r.arg("id")
        if (id == "") return ok("lanMu" to "新增巡查点位", "xmid" to r.arg("xmid"),
            "data" to tree(r.arg("xmid"), { true }, { true }, { "" }))
        val d = dian(r.cuserid, dians.firstOrNull { it.id == id }, "点位不存在")
        return ok("lanMu" to "巡查点位", "shuoMing" to d.shuoMing, *pointFields(d),
            "data" to tree(d.xmid, { true }, { it in d.items }, { d.items[it] ?: "" }))
    }

    /** The items of a submitted json ({"data":[{"id","beiZhu"}]}) that project [xmid] has, with their notes. */
    private fun items(r: Req, xmid: String): LinkedHashMap<String, String> {
        val ids = systems(xmid).flatMap { xt -> xt.sheBeis.flatMap { sb -> sb.xiangs.map { it.id } } }.toSet()
        val out = LinkedHashMap<String, String>()
        if (r.arg("json") == "") return out
        gson.fromJson(r.arg("json"), JsonObject::class.java).getAsJsonArray("data")?.forEach {
            val o = it.asJsonObject
            val id = o["id"]?.asString ?: ""
            if (id in ids) out[id] = o["beiZhu"]?.takeIf { b -> !b.isJsonNull }?.asString ?: ""
        }
        return out
    }

    /** Adds a point (no id) or changes one of the company's own. */
    private fun xunJianDo(r: Req): Reply {
        val c = r.cuserid
        if (!involves(c, r.arg("xmid"))) refuse("请选择项目")
        val biaoTi = r.need("biaoTi", "请输入点位名称")
        val weiZhi = r.need("weiZhi", "请选择位置")
        val pinglv = r.need("pinglv", "请输入服务频次")
        if ((pinglv.toIntOrNull() ?: 0) <= 0) refuse("服务频次须为正整数")
        val id = r.arg("id")
        val d = if (id == "") XunJianDian(Store.newId(), c)
        else dians.firstOrNull { it.id == id && it.cuserid == c } ?: refuse("无权修改该点位")
        val nfc = r.arg("NFC").trim()
        dians.firstOrNull { nfc != "" && it.nfc == nfc && it !== d }?.let { refuse("该NFC卡片已绑定点位：${it.biaoTi}") }
        d.xmid = r.arg("xmid"); d.biaoTi = biaoTi; d.weiZhi = weiZhi; d.nfc = nfc; d.pinglv = pinglv
        d.x = r.arg("x"); d.y = r.arg("y"); d.shuoMing = r.arg("shuoMing"); d.items = items(r, d.xmid)
        if (id == "") dians += d
        return ok("message" to if (id == "") "添加成功" else "修改成功")
    }

    private fun xunJianDel(r: Req): Reply {
        if (!dians.removeIf { it.id == r.arg("id") && it.cuserid == r.cuserid }) refuse("无权删除该点位")
        return ok("message" to "删除成功")
    }

    /** Looks a point up for a patrol, by its QR code (xjid) or its NFC tag: its items, none ticked yet. */
    private fun xunJianSao(r: Req): Reply {
        val byNfc = r.arg("xjid") == ""
        val found = if (byNfc) dians.firstOrNull { r.arg("NFC") != "" && it.nfc == r.arg("NFC") }
        else dians.firstOrNull { it.id == r.arg("xjid") }
        val d = dian(r.cuserid, found, if (byNfc) "该NFC卡片未绑定巡查点位" else "未找到该巡查点位")
        val leiXing = if (byNfc) "NFC巡查" else "扫码巡查"
        lookups[r.user.userid + "/" + d.id] = leiXing
        return ok("xjid" to d.id, "lanMu" to leiXing, "weiBaoLeiXing" to leiXing, "riQi" to now("yyyy-MM-dd"),
            *pointFields(d), "data" to tree(d.xmid, { it in d.items }, { false }, { "" }))
    }

    /** Records a patrol of a point: position, description, photos and the items checked with their notes. */
    private fun xunJianSaoDo(r: Req): Reply {
        val d = dian(r.cuserid, dians.firstOrNull { it.id == r.arg("xjid") }, "巡查点位不存在")
        val x = r.need("x", "请开启定位")
        val y = r.need("y", "请开启定位")
        val copy = XunJianDian(d.id, d.cuserid).also {
            it.xmid = d.xmid; it.biaoTi = d.biaoTi; it.weiZhi = d.weiZhi; it.nfc = d.nfc; it.pinglv = d.pinglv
            it.items = LinkedHashMap(d.items)
        }
        xunJians += XunJian(Store.newId(), r.cuserid, r.user.userid, copy, lookups[r.user.userid + "/" + d.id] ?: "扫码巡查",
            now("yyyy-MM-dd HH:mm"), x, y, r.arg("shuoMing"), r.arg("tuPians"), items(r, d.xmid))
        return ok("message" to "提交成功", "data" to emptyList<Any>())
    }

    /** The patrols company [c] made or that were made in projects it maintains or owns. */
    private fun patrols(c: String) = xunJians.filter { it.cuserid == c || involves(c, it.dian.xmid) }

    private fun myGongZuo(r: Req): Reply {
        val k = r.arg("keyword")
        return page(r, patrols(r.cuserid).filter { k in it.dian.biaoTi || k in title(it.dian.xmid) }.reversed()
            .map {
                mapOf("id" to it.id, "leiXing" to it.leiXing, "riQi" to it.riQi, "xmBiaoTi" to title(it.dian.xmid),
                    "dianWeiBiaoTi" to it.dian.biaoTi, "weiZhi" to it.dian.weiZhi, "xmid" to it.dian.xmid.toIntOrNull())
            })
    }

    private fun myGongZuoShow(r: Req): Reply {
        val p = patrols(r.cuserid).firstOrNull { it.id == r.arg("id") } ?: refuse("记录不存在")
        return ok("lanMu" to "巡查详情", "weiBaoLeiXing" to p.leiXing, "riQi" to p.riQi, "shuoMing" to p.shuoMing,
            "tuPians" to p.tuPians, *pointFields(p.dian),
            "data" to tree(p.dian.xmid, { it in p.dian.items }, { it in p.items }, { p.items[it] ?: "" }))
    }

    // ---- exams ----

    private fun kaoShiList(r: Req): Reply = page(r, kaoShis.map { k ->
        val last = jiLus.lastOrNull { it.userid == r.user.userid && it.kaoShi === k }
        mapOf("id" to k.id, "biaoTi" to k.biaoTi, "neiRong" to k.neiRong, "riQi" to k.riQi,
            "leiXing" to if (last == null) 0 else 1, "deFen" to (last?.deFen ?: 0))
    })

    private fun kaoShi(r: Req) = kaoShis.firstOrNull { it.id == r.arg("kaoShiId") } ?: refuse("试卷不存在")

    /** The paper's questions, without their answers. */
    private fun daTi(r: Req): Reply {
        val k = kaoShi(r)
        return ok("biaoTi" to k.biaoTi, "riQi" to k.riQi, "neiRong" to k.neiRong, "data" to k.tiMu.map {
            mapOf("id" to it.id, "biaoTi" to it.biaoTi, "leiXing" to it.leiXing, "xuanXiang1" to it.xuanXiang1,
                "xuanXiang2" to it.xuanXiang2, "xuanXiang3" to it.xuanXiang3, "xuanXiang4" to it.xuanXiang4,
                "xuanXiang5" to it.xuanXiang5)
        })
    }

    /**
     * Marks the answers (json: question id → answer, a letter array for choice questions) against the paper:
     * choices and true/false must match, a 问答 answer must hold every keyword. Keeps the record, answers the score.
     */
    private fun daTiDo(r: Req): Reply {
        val k = kaoShi(r)
        val answers = gson.fromJson(r.arg("json").ifEmpty { "{}" }, JsonObject::class.java)
        val score = k.tiMu.filter { t ->
            val a = answers[t.id]
            val given = when {
                a == null || a.isJsonNull -> ""
                a.isJsonArray -> a.asJsonArray.map { it.asString }.sorted().joinToString("")
                else -> a.asString.trim()
            }
            when (t.leiXing) {
                0 -> given != "" && t.daAn.split(",").all { it.trim() in given }
                4 -> given == t.daAn
                else -> given == t.daAn.toCharArray().sorted().joinToString("")
            }
        }.sumOf { it.fen }
        jiLus += KaoShiJiLu(Store.newId(), r.user.userid, k, now("yyyy-MM-dd HH:mm"), score)
        return ok("message" to "交卷成功", "deFen" to score.toString(), "zongFen" to k.tiMu.sumOf { it.fen }.toString())
    }
}
