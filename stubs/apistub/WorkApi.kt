// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): a maintenance company's
// projects, their handover, work plans, current work, the maintenance jobs and leaving the site.
package apistub

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** A maintenance item of the catalogue: what to check, its standard, its cycle and plan category (jiHuaLeiBies id). */
class Xiang(val id: String, val biaoTi: String, val biaoZhun: String, val zhouQi: String, val leiBie: String)

class SheBei(val biaoTi: String, val xiangs: List<Xiang>)

/** A fire-protection system of the catalogue (seed "weiBaoXiTongs") with its devices and their items. */
class XiTong(val id: String, val biaoTi: String, val sheBeis: List<SheBei>)

/**
 * A site as an administrator enters it (seed "xiangMus"): the owner's place and contact, the terms a contract
 * for it carries (amounts, frequency, visits in the contract, months), its systems (XiTong ids), other services,
 * re-inspections, handover notes and plan note.
 */
class Site(
    val biaoTi: String, val diZhi: String, val quYu: String, val lianXiRen: String, val dianHua: String,
    val yiFang: String, val heTongJinE: String, val weiXiuFeiYong: String, val weiXiuDanJian: String,
    val fuWuPinCi: String, val xiangYingShiJian: String, val weiBaoLeiXing: String, val sumCiShu: Int,
    val qiXianYue: Int, val xiTongs: List<String>, val qiTaFuWu: List<Map<String, String>>,
    val fuKanQingKuang: List<Map<String, String>>, val jiaoJieShiXiang: String?, val jiHuaShuoMing: String,
)

/**
 * A project: a site under contract (htid) to the maintenance company [cuserid], for the owner company [owner]
 * ("" when none is named). [next] is the company the owner contracted next: the holder is to hand it over.
 */
class Project(val id: String, val site: Site, var cuserid: String, var owner: String) {
    val htid = Store.newId()
    val kaiShi: LocalDate = LocalDate.now()
    val jieShu: LocalDate = kaiShi.plusMonths(site.qiXianYue.toLong())
    var next: String? = null
}

/** A handover of [project] from company [from] to [to]: zhuangTai 0 waiting, 1 accepted, -1 refused. */
class Transfer(val id: String, val project: Project, val from: String, val to: String, val shuoMing: String) {
    var zhuangTai = 0
    var jieShouShuoMing = ""
}

/**
 * One maintenance job on a project, by [userid] for company [cuserid] at x/y: the items ticked (id → note),
 * its note and photos; then leaving the site: the notes confirmed and the devices used.
 */
class Work(
    val id: String, val project: Project, val cuserid: String, val userid: String, val x: Double, val y: Double,
    val shuoMing: String, val tuPians: String, val beiZhus: Map<String, String>,
) {
    val shiJian: LocalDateTime = LocalDateTime.now()
    var left = false
    var zhuYiIds = listOf<String>()
    var sheBeis = listOf<Map<String, String>>()
}

object WorkApi : Area {
    val leiBies: List<Map<String, String>> = seed("jiHuaLeiBies")
    val xiTongs: List<XiTong> = seed("weiBaoXiTongs")
    val sites: List<Site> = seed("xiangMus")

    /** What a worker confirms on leaving a site (seed "liChangZhuYis": biaoTi, id, shenHe, userid). */
    val zhuYis: List<Map<String, Any>> = seed("liChangZhuYis")

    val projects = ArrayList<Project>()
    val transfers = ArrayList<Transfer>()
    val works = ArrayList<Work>()

    /**
     * An administrator's entry (no app path calls it): contracts seeded site [site] to the maintenance company
     * [cuserid] for the owner company [owner]; answers the new project.
     */
    fun contract(cuserid: String, site: Int = 0, owner: String = "") =
        Project(Store.newId(), sites[site], cuserid, owner).also { projects += it }

    /** An administrator's entry (no app path calls it): [p]'s owner contracted [cuserid] next; its holder hands it over. */
    fun contractNext(p: Project, cuserid: String) {
        p.next = cuserid
    }

    override val routes = mapOf<String, Handler>(
        "comapp/myXiangMu" to { r -> page(r, held(r).map { p -> handoverState(p).let { (z, txt) -> row(p, z, txt) } }) },
        "comapp/myJieShouXiangMu" to { r ->
            page(r, transfers.filter { it.to == r.cuserid && match(r, it.project) }.reversed()
                .map { row(it.project, it.zhuangTai, mapOf(0 to "待接收", 1 to "已接收", -1 to "已拒绝")[it.zhuangTai]!!) })
        },
        "comapp/myXiangMuShow" to ::myXiangMuShow,
        "comapp/myXiangMuYiJiaoDo" to ::yiJiaoDo,
        "comapp/myXiangMuJieShouDo" to ::jieShouDo,
        "jiHuaLeiBies" to { _ -> ok("leiBies" to leiBies) },
        "comapp/jiHuaList" to { r ->
            page(r, held(r).filter { tree(it, planItems(it, r.arg("leiBie"))).isNotEmpty() }
                .map { mapOf("id" to it.id, "xmBiaoTi" to it.site.biaoTi, "shuoMing" to it.site.jiHuaShuoMing) })
        },
        "comapp/jiHua" to ::jiHua,
        "comapp/dangQianGongZuo" to ::dangQianGongZuo,
        "comapp/dangQianGongZuoShow" to { r -> gongZuoBean(work(r, r.arg("id")).let { it.project to it }) },
        "comapp/gongZuo" to { r -> gongZuoBean(project(r, r.arg("id")) to null) },
        "comapp/gongZuoDo" to ::gongZuoDo,
        "comapp/liChang" to { r ->
            val w = work(r, r.arg("gongZuoId"))
            ok("data" to zhuYis, "gongZuoId" to w.id.toInt(), "xmBiaoTi" to w.project.site.biaoTi, "xmid" to w.project.id)
        },
        "comapp/liChangDo" to ::liChangDo,
    )

    private val day = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    private val minute = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

    /** The projects the request's company holds, filtered by its keyword. */
    private fun held(r: Req) = projects.filter { it.cuserid == r.cuserid && match(r, it) }

    private fun match(r: Req, p: Project) = r.arg("keyword").let { k -> k in p.site.biaoTi || k in p.site.diZhi }

    private fun project(r: Req, id: String) = projects.firstOrNull { it.id == id && it.cuserid == r.cuserid } ?: refuse("项目不存在")

    private fun work(r: Req, id: String) = works.firstOrNull { it.id == id && it.cuserid == r.cuserid } ?: refuse("工作不存在")

    private fun pending(p: Project) = transfers.firstOrNull { it.project == p && it.zhuangTai == 0 }

    /** The holder's view of a project's handover: 0 in service, 1 to hand over, 2 handed over and waiting. */
    private fun handoverState(p: Project) = when {
        pending(p) != null -> 2 to "移交中"
        p.next != null -> 1 to "待移交"
        else -> 0 to "服务中"
    }

    /** A project as MyXiangMuBean.Data. */
    private fun row(p: Project, zhuangTai: Int, txt: String) = mapOf(
        "id" to p.id, "htid" to p.htid, "biaoTi" to p.site.biaoTi, "diZhi" to p.site.diZhi, "lianXiRen" to p.site.lianXiRen,
        "dianHua" to p.site.dianHua, "fuWuPinCi" to p.site.fuWuPinCi, "kaiShiShiJian" to p.kaiShi.format(day),
        "jieShuShiJian" to p.jieShu.format(day), "zhuangTai" to zhuangTai, "zhuangTaiTxt" to txt,
    )

    /**
     * A project for its holder or for a company it is handed over to. yiJiao: "0" nothing to do, "1" handed over
     * (its note read-only), "2" to hand over, "3" waiting for this company to accept or refuse (yiJiaoId).
     */
    private fun myXiangMuShow(r: Req): Reply {
        val p = projects.firstOrNull { it.id == r.arg("id") } ?: refuse("项目不存在")
        val t = pending(p)
        val (yiJiao, shown) = when {
            p.cuserid == r.cuserid -> (if (t != null) "1" else if (p.next != null) "2" else "0") to t
            t?.to == r.cuserid -> "3" to t
            transfers.any { it.project == p && it.to == r.cuserid } -> "0" to null
            else -> refuse("项目不存在")
        }
        val s = p.site
        return ok(
            "biaoTi" to s.biaoTi, "heTongHao" to "HT${p.htid}", "daAnHao" to "DA${p.id}", "diZhi" to s.diZhi,
            "yiFang" to s.yiFang, "fwqx" to "${p.kaiShi.format(day)} 至 ${p.jieShu.format(day)}", "fuWuPinCi" to s.fuWuPinCi,
            "xiangYingShiJian" to s.xiangYingShiJian, "heTongJinE" to s.heTongJinE, "weiXiuFeiYong" to s.weiXiuFeiYong,
            "weiXiuDanJian" to s.weiXiuDanJian, "lianXiRen" to s.lianXiRen, "dianHua" to s.dianHua, "quYu" to s.quYu,
            "fuKanQingKuang" to s.fuKanQingKuang, "qiTaFuWu" to s.qiTaFuWu, "jiaoJieShiXiang" to s.jiaoJieShiXiang,
            "xiTongs" to xiTongs.filter { it.id in s.xiTongs }.map { mapOf("id" to it.id, "biaoTi" to it.biaoTi) },
            "yiJiao" to yiJiao, "yiJiaoId" to (shown?.id ?: ""), "yiJiaoShuoMing" to (shown?.shuoMing ?: ""),
        )
    }

    /** The holder hands the project over to the company the owner contracted next. */
    private fun yiJiaoDo(r: Req): Reply {
        val p = project(r, r.arg("xmid"))
        val to = p.next ?: refuse("该项目无需移交")
        if (pending(p) != null) refuse("项目已移交，等待对方接收")
        transfers += Transfer(Store.newId(), p, p.cuserid, to, r.need("yiJiaoShuoMing", "请输入移交说明"))
        MessageApi.send(to, "5", "项目移交：${p.site.biaoTi}，请接收", p.id, p.cuserid)
        return ok("message" to "移交成功，等待对方接收")
    }

    /** The receiving company accepts (zhuangTai 1: the project becomes its own) or refuses (-1: to be handed over again). */
    private fun jieShouDo(r: Req): Reply {
        val t = transfers.firstOrNull { it.id == r.arg("yiJiaoId") && it.to == r.cuserid && it.zhuangTai == 0 }
            ?: refuse("该移交已处理或不存在")
        val accept = r.int("zhuangTai") == 1
        t.zhuangTai = if (accept) 1 else -1
        t.jieShouShuoMing = r.arg("jieShouShuoMing")
        if (accept) t.project.run { cuserid = t.to; next = null }
        return ok("message" to if (accept) "已接收项目" else "已拒绝接收")
    }

    /** The systems of [p] → devices → items, each item made a row by [item]; devices and systems without items left out. */
    private fun tree(p: Project, item: (Xiang) -> Map<String, Any>?) = xiTongs.filter { it.id in p.site.xiTongs }.mapNotNull { xt ->
        val devices = xt.sheBeis.mapNotNull { sb ->
            sb.xiangs.mapNotNull(item).takeIf { it.isNotEmpty() }?.let { mapOf("sheBeiBiaoTi" to sb.biaoTi, "sheBeiData" to it) }
        }
        devices.takeIf { it.isNotEmpty() }?.let { mapOf("xtBiaoTi" to xt.biaoTi, "xtData" to it) }
    }

    /** The items of plan category [leiBie] (1 month, 2 quarter, 3 year), done once ticked in a job of this period. */
    private fun planItems(p: Project, leiBie: String): (Xiang) -> Map<String, Any>? = { x ->
        val now = LocalDate.now()
        val done = works.any { w ->
            val d = w.shiJian.toLocalDate()
            w.project == p && x.id in w.beiZhus && d.year == now.year &&
                (leiBie == "3" || (d.monthValue - 1) / (if (leiBie == "2") 3 else 1) == (now.monthValue - 1) / (if (leiBie == "2") 3 else 1))
        }
        if (x.leiBie != leiBie) null else mapOf("id" to x.id.toInt(), "biaoTi" to x.biaoTi, "biaoZhun" to x.biaoZhun,
            "zhouQi" to x.zhouQi, "wanCheng" to (if (done) 1 else 0), "wanChengTxt" to if (done) "已完成" else "未完成")
    }

    private fun jiHua(r: Req): Reply {
        val p = project(r, r.arg("id"))
        return ok("data" to tree(p, planItems(p, r.arg("leiBie"))), "fuWuPinCi" to p.site.fuWuPinCi, "fuWuPinCiTxt" to "服务频次",
            "leiBies" to leiBies, "shuoMing" to p.site.jiHuaShuoMing, "xmBiaoTi" to p.site.biaoTi)
    }

    /** zhuangTai "0": the company's projects, to start a job or leave the site of the one submitted; "1": jobs done. */
    private fun dangQianGongZuo(r: Req): Reply {
        fun row(p: Project, w: Work?, zhuangTai: Int, txt: String, btn: String) = mapOf(
            "id" to (if (zhuangTai == 1) w!!.id else p.id), "gongZuoId" to (w?.id ?: ""), "liChang" to if (w != null) 1 else 0,
            "btnTxt" to btn, "zhuangTai" to zhuangTai, "zhuangTaiTxt" to txt, "xmBiaoTi" to p.site.biaoTi,
            "fuWuPinCi" to p.site.fuWuPinCi, "fwKSSJ" to p.kaiShi.format(day), "fwKJSJ" to p.jieShu.format(day),
            "lianXiRen" to p.site.lianXiRen, "dianHua" to p.site.dianHua, "yname" to p.site.lianXiRen, "ydianhua" to p.site.dianHua,
        )
        val rows = if (r.arg("zhuangTai") == "1") {
            works.filter { it.cuserid == r.cuserid && it.left && match(r, it.project) }.reversed()
                .map { row(it.project, it, 1, "已完成 ${it.shiJian.format(minute)}", "") }
        } else held(r).map { p ->
            val open = works.lastOrNull { it.project == p && it.cuserid == r.cuserid && !it.left }
            if (open == null) row(p, null, 0, "进行中", "开始工作") else row(p, open, 0, "待离场", "离场")
        }
        return page(r, rows)
    }

    /** GongZuoBean: a project's items to tick (no job yet) or a job with the items it ticked and their notes. */
    private fun gongZuoBean(pw: Pair<Project, Work?>): Reply {
        val (p, w) = pw
        val s = p.site
        val data = tree(p) { x ->
            mapOf("id" to x.id, "biaoTi" to x.biaoTi, "biaoZhun" to x.biaoZhun, "zhouQi" to x.zhouQi,
                "beiZhu" to (w?.beiZhus?.get(x.id) ?: ""), "checked" to (w != null && x.id in w.beiZhus))
        }
        return ok("data" to data, "lanMu" to if (w == null) "巡检工作" else "工作详情", "xmBiaoTi" to s.biaoTi,
            "fuWuPinCi" to s.fuWuPinCi, "weiBaoLeiXing" to s.weiBaoLeiXing, "yname" to s.lianXiRen, "ydianhua" to s.dianHua,
            "shouJi" to s.dianHua, "shuoMing" to (w?.shuoMing ?: ""),
            "fuWu" to (w?.let { "服务时间：${it.shiJian.format(minute)}" } ?: ""),
            "sumCiShu" to s.sumCiShu.toString(), "ciShu" to works.count { it.project == p }.toString())
    }

    private fun json(r: Req): JsonObject = runCatching { gson.fromJson(r.arg("json"), JsonObject::class.java) }.getOrNull()
        ?: refuse("提交的数据有误")

    /** Records a job: the items ticked (json {data:[{id, beiZhu}]}), note, photos and where it was done. */
    private fun gongZuoDo(r: Req): Reply {
        val p = project(r, r.arg("id"))
        if (works.any { it.project == p && !it.left }) refuse("请先离场再开始新的工作")
        val beiZhus = json(r)["data"].asJsonArray.associate { it.asJsonObject.let { o -> o["id"].asString to (o["beiZhu"]?.asString ?: "") } }
        val w = Work(Store.newId(), p, r.cuserid, r.user.userid, r.arg("x").toDouble(), r.arg("y").toDouble(),
            r.arg("shuoMing"), r.arg("tuPians"), beiZhus)
        works += w
        return ok("message" to "提交成功", "id" to w.id)
    }

    /**
     * Leaves the site of a job (json {ids, sheBeiData:[{biaoTi, shuLiang}]}); answers the text of the QR code the
     * owner scans to rate the job (lanMu=manYiDu, wid = the job).
     */
    private fun liChangDo(r: Req): Reply {
        val w = work(r, r.arg("gongZuoId"))
        if (w.left) refuse("已离场")
        val o = json(r)
        w.zhuYiIds = o["ids"].asJsonArray.map { it.asString }.filter { it.isNotBlank() }
        w.sheBeis = o["sheBeiData"].asJsonArray.map { d -> d.asJsonObject.let { mapOf("biaoTi" to it["biaoTi"].asString, "shuLiang" to it["shuLiang"].asString) } }
        w.left = true
        MessageApi.send(w.project.owner, "9", "${w.project.site.biaoTi}的维保工作已完成，请评价", w.id, w.cuserid)
        return ok("message" to "离场成功", "workId" to w.id, "erWeiMa" to "", "erWeiMaTxt" to "?lanMu=manYiDu&wid=${w.id}")
    }
}
