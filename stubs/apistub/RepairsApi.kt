// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): equipment repairs, payment
// collection and the satisfaction of the jobs done.
package apistub

import com.google.gson.JsonObject
import java.time.LocalDate

/**
 * The maintenance company's equipment-repair requests (weiXiu*; the owner's audit reads the same table),
 * payment-collection notices with their follow-ups (caiWuCuiKuan*), the satisfaction of the jobs done (diaoChaDu),
 * and the choice of the projects (WorkApi's) these are about (xiangMuXuanZe).
 */
object RepairsApi : Area {
    /** An id with its title: a project, a system, a type, as SelectBean, XiTongData and LeiXing read it. */
    class Item(val id: String, val biaoTi: String)

    /** A repair request; [json] is the device list as the app sends it, `{"data":[{biaoTi, jiaGe, shuLiang, ...}]}`. */
    class Repair(val id: String, val cuserid: String, var xmid: String, var wanChengRiQi: String, var shuoMing: String, var json: String) {
        val riQi = LocalDate.now().toString()

        /** 0 awaiting the owner's audit, 1 passed, -1 not passed (with the owner's reason [yeZhuChuLi]). */
        var zhuangTai = 0
        var yeZhuChuLi = ""
        var yeZhuQian = ""
    }

    /** A payment-collection notice of the company [cuserid]: its letter photo, then follow-up records; zhuangTai 1 once paid. */
    class CuiKuan(val id: String, val cuserid: String, val xmid: String, val tuPian: String) {
        val riQi = LocalDate.now().toString()
        var zhuangTai = 0
        val jiLus = ArrayList<JiLu>()
    }

    class JiLu(val id: String, val tuPian: String, val riQi: String = LocalDate.now().toString())

    val repairs = ArrayList<Repair>()
    val cuiKuans = ArrayList<CuiKuan>()

    /** The owners' ratings of the jobs (satisfaction surveys), by the job's id (WorkApi's works). */
    val scores = HashMap<String, String>()

    /** The reasons an owner may give for not passing a repair request (seed "repairYeZhuChuLis"). */
    private val yeZhuChuLis: List<String> = seed("repairYeZhuChuLis")

    override val routes = mapOf<String, Handler>(
        "comapp/xiangMuXuanZe" to ::xiangMuXuanZe,
        "comapp/weiXiuList" to ::weiXiuList,
        "comapp/weiXiuShow" to ::weiXiuShow,
        "comapp/weiXiuDo" to ::weiXiuDo,
        "comapp/weiXiuDel" to ::weiXiuDel,
        "comapp/caiWuCuiKuanList" to ::cuiKuanList,
        "comapp/caiWuCuiKuan" to ::cuiKuan,
        "comapp/caiWuCuiKuanDo" to ::cuiKuanDo,
        "comapp/caiWuCuiKuanJiLuDo" to ::jiLuDo,
        "comapp/caiWuCuiKuanJiLuDel" to ::jiLuDel,
        "comapp/caiWuCuiKuanQueRen" to ::queRen,
        "comapp/diaoChaDu" to ::diaoChaDu,
    )

    fun project(id: String) = WorkApi.projects.firstOrNull { it.id == id }

    /** The projects of company [c]: those it maintains and those it owns. */
    fun projectsOf(c: String) = WorkApi.projects.filter { it.cuserid == c || it.owner == c }

    private fun title(xmid: String) = project(xmid)?.site?.biaoTi ?: ""

    /** The projects to pick from: a maintenance company's (weibao "0") or an owner's, by keyword. */
    private fun xiangMuXuanZe(r: Req): Reply = ok("data" to WorkApi.projects.filter {
        (if (r.arg("weibao") == "0") it.cuserid else it.owner) == r.cuserid && r.arg("keyword") in it.site.biaoTi
    }.map { Item(it.id, it.site.biaoTi) })

    // ---- repairs

    private fun devices(json: String) = runCatching { gson.fromJson(json, JsonObject::class.java).getAsJsonArray("data") }.getOrNull()

    /** The request's sum: each device's price times its number. */
    private fun price(rep: Repair) = devices(rep.json)?.sumOf {
        val d = it.asJsonObject
        (d["jiaGe"]?.asString?.toDoubleOrNull() ?: 0.0) * (d["shuLiang"]?.asString?.toDoubleOrNull() ?: 0.0)
    } ?: 0.0

    private fun stateText(z: Int) = when (z) { 1 -> "已通过"; -1 -> "未通过"; else -> "待审核" }

    /** A request company [c] may read: its own, or one on a project it owns. */
    fun repair(c: String, id: String) =
        repairs.firstOrNull { it.id == id && (it.cuserid == c || project(it.xmid)?.owner == c) } ?: refuse("记录不存在")

    /** A list row as WeiXiuListBean reads it; caoZuo 1 while it may be edited or deleted (not passed yet). */
    fun row(rep: Repair) = mapOf("id" to rep.id, "caoZuo" to if (rep.zhuangTai == 1) 0 else 1, "jiage" to price(rep),
        "jiageLanMu" to "维修金额", "riQi" to rep.riQi, "xmid" to rep.xmid.toInt(), "xmBiaoTi" to title(rep.xmid),
        "biaoTi" to rep.shuoMing, "zhuangTai" to rep.zhuangTai, "zhuangTaiLanMu" to "审核状态", "zhuangTaiTxt" to stateText(rep.zhuangTai))

    private fun weiXiuList(r: Req): Reply {
        val keyword = r.arg("keyword")
        return page(r, repairs.asReversed().filter {
            it.cuserid == r.cuserid && (r.arg("zhuangTai") == "" || r.arg("zhuangTai") == "${it.zhuangTai}") &&
                (keyword in it.shuoMing || keyword in title(it.xmid))
        }.map(::row))
    }

    /**
     * A request (id) or, for a new one, its project (xmid), as WeiXiuShowBean reads it: the project's repair
     * budget (wdbc 0 when the contract has one), its systems, the owner's reasons; the request's devices in datas.
     */
    fun show(c: String, id: String, xmid: String): Reply {
        val rep = if (id != "" && id != "null") repair(c, id) else null
        val p = project(rep?.xmid ?: xmid)?.takeIf { rep != null || it.cuserid == c } ?: refuse("请选择项目")
        val budget = p.site.weiXiuFeiYong != ""
        return ok("btnTxt" to "提交", "caoZuo" to if (rep?.zhuangTai == 1) 0 else 1, "xmid" to p.id, "xmBiaoTi" to p.site.biaoTi,
            "jingFeiLanMu" to "维修经费", "wdbc" to if (budget) 0 else 1, "wdbcTxt" to if (budget) "合同含维修经费" else "合同不含维修经费",
            "jingFei" to p.site.weiXiuFeiYong, "danJian" to p.site.weiXiuDanJian, "yeZhuChuLis" to yeZhuChuLis,
            "xiTongDatas" to WorkApi.xiTongs.filter { it.id in p.site.xiTongs }.map { Item(it.id, it.biaoTi) },
            "wanChengRiQi" to (rep?.wanChengRiQi ?: ""), "shuoMing" to (rep?.shuoMing ?: ""), "datas" to (rep?.json ?: ""),
            "zhuangTaiTxt" to (rep?.let { stateText(it.zhuangTai) + if (it.yeZhuChuLi != "") "：${it.yeZhuChuLi}" else "" } ?: ""),
            "yeZhuQian" to (rep?.yeZhuQian ?: ""), "yeZhuQianLanMu" to "业主签字")
    }

    private fun weiXiuShow(r: Req) = show(r.cuserid, r.arg("id"), r.arg("xmid"))

    /** Adds a request on one of the company's projects, or edits one not passed yet (it then awaits the audit again). */
    private fun weiXiuDo(r: Req): Reply {
        val c = r.cuserid
        if ((devices(r.arg("json"))?.size() ?: 0) == 0) refuse("请添加设备!")
        val rep = if (r.arg("id") == "" || r.arg("id") == "null") {
            if (WorkApi.projects.none { it.id == r.arg("xmid") && it.cuserid == c }) refuse("请选择项目")
            Repair(Store.newId(), c, r.arg("xmid"), "", "", "").also { repairs += it }
        } else repair(c, r.arg("id")).takeIf { it.cuserid == c } ?: refuse("记录不存在")
        if (rep.zhuangTai == 1) refuse("已审核通过，不能修改")
        if (r.arg("xmid") != "") rep.xmid = r.arg("xmid")
        rep.wanChengRiQi = r.arg("wanChengRiQi")
        rep.shuoMing = r.arg("shuoMing")
        rep.json = r.arg("json")
        rep.zhuangTai = 0
        MessageApi.send(project(rep.xmid)!!.owner, "7", "维修申请待审核：${rep.shuoMing}", rep.id, c)
        return ok("message" to "提交成功")
    }

    private fun weiXiuDel(r: Req): Reply {
        val rep = repair(r.cuserid, r.arg("id")).takeIf { it.cuserid == r.cuserid } ?: refuse("记录不存在")
        if (rep.zhuangTai == 1) refuse("已审核通过，不能删除")
        repairs.remove(rep)
        return ok("message" to "删除成功")
    }

    // ---- payment collection

    private fun notice(r: Req, id: String) = cuiKuans.firstOrNull { it.id == id && it.cuserid == r.cuserid } ?: refuse("记录不存在")

    private fun open(r: Req, id: String) = notice(r, id).takeIf { it.zhuangTai == 0 } ?: refuse("已确认收款")

    private fun cuiKuanList(r: Req) = page(r, cuiKuans.asReversed().filter {
        it.cuserid == r.cuserid && r.arg("keyword") in title(it.xmid)
    }.map {
        mapOf("id" to it.id, "caoZuo" to 1 - it.zhuangTai, "riQi" to it.riQi, "tuPian" to it.tuPian, "xmid" to it.xmid.toInt(),
            "xmBiaoTi" to title(it.xmid), "zhuangTaiTxt" to if (it.zhuangTai == 1) "已收款" else "待收款")
    })

    private fun cuiKuan(r: Req): Reply {
        val n = notice(r, r.arg("id"))
        return ok("xmid" to n.xmid.toInt(), "xmBiaoTi" to title(n.xmid), "tuPian" to n.tuPian, "tuPianLanMu" to "催款函",
            "riQi" to n.riQi, "zhuangTaiTxt" to if (n.zhuangTai == 1) "已收款" else "待收款", "count" to n.jiLus.size, "pageNow" to 1,
            "data" to n.jiLus.map { mapOf("id" to it.id, "caoZuo" to 1 - n.zhuangTai, "riQi" to it.riQi, "tuPian" to it.tuPian) })
    }

    /** Raises a notice on one of the company's projects with the photo of its letter. */
    private fun cuiKuanDo(r: Req): Reply {
        if (WorkApi.projects.none { it.id == r.arg("xmid") && it.cuserid == r.cuserid }) refuse("请选择项目")
        cuiKuans += CuiKuan(Store.newId(), r.cuserid, r.arg("xmid"), r.need("tuPian", "请选择图片！"))
        return ok("message" to "提交成功")
    }

    private fun jiLuDo(r: Req): Reply {
        open(r, r.arg("cwid")).jiLus += JiLu(Store.newId(), r.need("tuPian", "请选择图片！"))
        return ok("message" to "提交成功")
    }

    private fun jiLuDel(r: Req): Reply {
        val n = cuiKuans.firstOrNull { it.cuserid == r.cuserid && it.jiLus.any { j -> j.id == r.arg("id") } } ?: refuse("记录不存在")
        open(r, n.id).jiLus.removeAll { it.id == r.arg("id") }
        return ok("message" to "删除成功")
    }

    private fun queRen(r: Req): Reply {
        open(r, r.arg("id")).zhuangTai = r.int("zhuangTai", 1)
        return ok("message" to "已确认收款")
    }

    // ---- satisfaction

    /**
     * The company's jobs done (left the site) between riQi1 and riQi2 (each only when it is a date): the average
     * of the owners' ratings, the number of jobs, and the rated (zhuangTai 1) or unrated (0) ones.
     */
    private fun diaoChaDu(r: Req): Reply {
        val from = runCatching { LocalDate.parse(r.arg("riQi1")) }.getOrNull()
        val to = runCatching { LocalDate.parse(r.arg("riQi2")) }.getOrNull()
        val done = WorkApi.works.filter {
            val d = it.shiJian.toLocalDate()
            it.left && it.cuserid == r.cuserid && (from == null || d >= from) && (to == null || d <= to) &&
                r.arg("keyword") in it.project.site.biaoTi
        }
        val rated = done.mapNotNull { scores[it.id]?.toDoubleOrNull() }
        val rows = done.filter { (it.id in scores) == (r.int("zhuangTai") == 1) }.asReversed().map {
            mapOf("id" to it.id.toInt(), "xmid" to it.project.id.toInt(), "xmBiaoTi" to it.project.site.biaoTi,
                "fzBiaoTi" to (Store.users[it.userid]?.cname ?: ""), "riQi" to it.shiJian.toLocalDate().toString(), "deFen" to (scores[it.id] ?: ""))
        }
        return ok("lanMu" to "客户满意度", "deFenLanMu" to "平均得分", "deFen" to if (rated.isEmpty()) "0" else "%.1f".format(rated.average()),
            "gongZuoShuLiangLanMu" to "工作数量", "gongZuoShuLiang" to "${done.size}", "count" to rows.size, "data" to rows)
    }
}
