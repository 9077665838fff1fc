// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): a maintenance company's records
// on its projects.
package apistub

import java.time.LocalDate

/**
 * A project as these records read it: its title, contract and party A (甲方). Only [InspectApi.projects] is read
 * for projects, a lookup to be pointed at the project table of the projects area once that exists.
 */
class Project(val id: String, val cuserid: String, var biaoTi: String, var htid: String = "",
              var jiaFang: String = "", var jLianXiRen: String = "", var jDianHua: String = "")

/** The preliminary-inspection checklist (seed "chuChaXiang"): systems, their devices, the items to check. */
class CheckList(val mingCheng: String, val xiTong: List<CheckSystem>)
class CheckSystem(val xtBiaoTi: String, val sheBei: List<CheckDevice>)
class CheckDevice(val sheBeiBiaoTi: String, val xiang: List<CheckItem>)
class CheckItem(val id: String, val biaoTi: String, val biaoZhun: String, val zhouQi: String = "")

/** A preliminary inspection: the items ticked, by id, with their notes. */
class ChuCha(val id: String, val cuserid: String, var xmid: String, var riQi: String, var beiZhu: String,
             var tuPians: String, var items: Map<String, String>)

/** A type of work record (seed "gongZuoLeiXing"); its cata is the category: 1 handover, 2 quotation, ... */
class GongZuoType(val id: String, val cata: Int, val biaoTi: String)

/** A work record on a project, of the category of its type. */
class GongZuo(val id: String, val cuserid: String, var type: GongZuoType, var xmid: String, var shuoMing: String,
              var tuPians: String, var wenJians: String, val riQi: String)

/** A report letter to a project's owner; zhuangTai 1 awaits the owner's sign-off, 2 signed, -2 turned down. */
class BaoKaoHan(val id: String, val cuserid: String, val riQi: String) {
    var xmid = ""; var htid = ""; var bianHao = ""; var zhuTi = ""; var faHanRiQi = ""; var chuChaRiQi = ""
    var neiRong = ""; var faHanDaFu = ""; var xiangQing = ""; var tuPians = ""; var wenJians = ""
    var zhuangTai = 1; var qianPi = ""
}

/**
 * Preliminary inspections (xiangMuChuCha...), work records by category (xiangMuGongZuo...: handovers,
 * quotations ...) and report letters (xiangMuBaoKaoHan...), each listed, read, added, edited and deleted for the
 * request's company; photos and files are the paths uploadAPP gave.
 */
object InspectApi : Area {
    val projects = ArrayList<Project>()
    val checkList: CheckList = seed("chuChaXiang")
    val types: List<GongZuoType> = seed("gongZuoLeiXing")

    /** The reply options a letter offers (seed "faHanDaFu"). */
    val replies: List<String> = seed("faHanDaFu")
    val chuChas = ArrayList<ChuCha>()
    val gongZuos = ArrayList<GongZuo>()
    val hanJians = ArrayList<BaoKaoHan>()

    override val routes = mapOf<String, Handler>(
        "comapp/xiangMuXuanZe" to { r ->
            ok("data" to projectsOf(r).filter { r.arg("keyword") in it.biaoTi }.map { mapOf("biaoTi" to it.biaoTi, "id" to it.id) })
        },
        "comapp/xiangMuChuChaList" to { r ->
            page(r, chuChas.filter { it.cuserid == r.cuserid }.mapNotNull { c -> titled(r, c.xmid)?.let { c to it } }
                .filter { (c, p) -> r.arg("keyword").let { k -> k in p.biaoTi || k in c.beiZhu } }.reversed()
                .map { (c, p) -> mapOf("id" to c.id, "xmid" to p.id.toInt(), "xmBiaoTi" to p.biaoTi, "riQi" to c.riQi, "beiZhu" to c.beiZhu, "caoZuo" to 1) })
        },
        "comapp/xiangMuChuCha" to ::chuCha,
        "comapp/xiangMuChuChaDo" to ::chuChaDo,
        "comapp/xiangMuChuChaDel" to { r -> chuChas.remove(find(chuChas, r) { it.id to it.cuserid }); ok("message" to "删除成功") },
        "comapp/xiangMuGongZuoList" to { r ->
            val com = Store.users[r.cuserid]
            page(r, gongZuos.filter { it.cuserid == r.cuserid && it.type.cata == r.int("cata") }.mapNotNull { g -> titled(r, g.xmid)?.let { g to it } }
                .filter { (g, p) -> r.arg("keyword").let { k -> k in p.biaoTi || k in g.shuoMing } }.reversed()
                .map { (g, p) -> mapOf("id" to g.id, "xmid" to p.id, "xmBiaoTi" to p.biaoTi, "biaoTi" to g.type.biaoTi,
                    "leiXing" to g.type.id, "leiXingTxt" to g.type.biaoTi, "shuoMing" to g.shuoMing, "riQi" to g.riQi,
                    "lianXiRen" to com?.lianXiRen, "dianHua" to com?.shouJi, "xmLanMu" to "", "caoZuo" to 1) })
        },
        "comapp/xiangMuGongZuo" to ::gongZuo,
        "comapp/xiangMuGongZuoDo" to ::gongZuoDo,
        "comapp/xiangMuGongZuoDel" to { r -> gongZuos.remove(find(gongZuos, r) { it.id to it.cuserid }); ok("message" to "删除成功") },
        "comapp/xiangMuBaoKaoHanList" to { r ->
            page(r, hanJians.filter {
                it.cuserid == r.cuserid && (r.arg("keyword") in it.zhuTi || r.arg("keyword") in it.bianHao) &&
                    r.arg("xmid").let { x -> x == "" || x == it.xmid } && r.arg("zhuangTai").let { z -> z == "" || z == "${it.zhuangTai}" }
            }.reversed().map {
                mapOf("id" to it.id, "bianHao" to it.bianHao, "zhuTi" to it.zhuTi, "chuChaRiQi" to it.chuChaRiQi,
                    "faHanRiQi" to it.faHanRiQi, "riQiLanMu" to "发函日期", "riQi" to it.faHanRiQi,
                    "zhuangTai" to it.zhuangTai, "zhuangTaiTxt" to statusText(it.zhuangTai))
            })
        },
        "comapp/xiangMuBaoKaoHan" to ::baoKaoHan,
        "comapp/xiangMuBaoKaoHanDo" to ::baoKaoHanDo,
        "comapp/xiangMuBaoKaoHanDel" to { r -> hanJians.remove(find(hanJians, r) { it.id to it.cuserid }); ok("message" to "删除成功") },
    )

    private fun today() = LocalDate.now().toString()

    fun statusText(zhuangTai: Int) = when (zhuangTai) { 2 -> "已签批"; -2 -> "已驳回"; else -> "待签批" }

    private fun projectsOf(r: Req) = projects.filter { it.cuserid == r.cuserid }

    private fun titled(r: Req, xmid: String) = projectsOf(r).firstOrNull { it.id == xmid }

    /** The company's project [xmid], or a refusal. */
    private fun project(r: Req, xmid: String) = titled(r, xmid) ?: refuse("请选择项目")

    /** The record of the request's id in [table], if it belongs to the request's company; a refusal else. */
    private fun <T> find(table: List<T>, r: Req, key: (T) -> Pair<String, String>): T =
        table.firstOrNull { key(it) == r.arg("id") to r.cuserid } ?: refuse("记录不存在")

    /** An inspection (by id) or a new one on project xmid: the checklist with its ticks and notes. */
    private fun chuCha(r: Req): Reply {
        val c = if (r.arg("id") == "") null else find(chuChas, r) { it.id to it.cuserid }
        val p = project(r, r.arg("xmid").ifEmpty { c?.xmid ?: "" })
        val data = checkList.xiTong.map { xt ->
            mapOf("xtBiaoTi" to xt.xtBiaoTi, "xtData" to xt.sheBei.map { d ->
                mapOf("sheBeiBiaoTi" to d.sheBeiBiaoTi, "sheBeiData" to d.xiang.map {
                    mapOf("id" to it.id, "biaoTi" to it.biaoTi, "biaoZhun" to it.biaoZhun, "zhouQi" to it.zhouQi,
                        "checked" to (c?.items?.containsKey(it.id) == true), "beiZhu" to (c?.items?.get(it.id) ?: ""))
                })
            })
        }
        return ok("xmid" to p.id, "xmBiaoTi" to p.biaoTi, "fenZuTxt" to "分组", "fenZuMingCheng" to checkList.mingCheng,
            "riQi" to (c?.riQi ?: today()), "beiZhu" to (c?.beiZhu ?: ""), "tuPians" to (c?.tuPians ?: ""), "wenJians" to "",
            "btnTxt" to if (c == null) "提交" else "保存", "data" to data)
    }

    /** Adds (no id) or edits an inspection: json holds the ticked items `{"data":[{"id","beiZhu"}]}`. */
    private fun chuChaDo(r: Req): Reply {
        val p = project(r, r.arg("xmid"))
        val ids = checkList.xiTong.flatMap { it.sheBei }.flatMap { it.xiang }.map { it.id }.toSet()
        val ticked = gson.fromJson(r.arg("json").ifEmpty { "{}" }, com.google.gson.JsonObject::class.java)["data"]
            ?.asJsonArray?.map { it.asJsonObject }?.filter { it["id"].asString in ids }
            ?.associate { it["id"].asString to (it["beiZhu"]?.asString ?: "") } ?: emptyMap()
        val c = if (r.arg("id") == "") ChuCha(Store.newId(), r.cuserid, p.id, "", "", "", emptyMap()).also { chuChas += it }
        else find(chuChas, r) { it.id to it.cuserid }
        c.xmid = p.id; c.riQi = r.arg("riQi"); c.beiZhu = r.arg("beiZhu"); c.tuPians = r.arg("tuPians"); c.items = ticked
        return ok("message" to if (r.arg("id") == "") "提交成功" else "修改成功")
    }

    /** The choices for a record of category cata (its types, the company's projects), and the record of id if given. */
    private fun gongZuo(r: Req): Reply {
        val g = if (r.arg("id") == "") null else find(gongZuos, r) { it.id to it.cuserid }
        return ok("leiXings" to types.filter { it.cata == r.int("cata") }.map { mapOf("biaoTi" to it.biaoTi, "id" to it.id) },
            "xmData" to projectsOf(r).map { mapOf("biaoTi" to it.biaoTi, "id" to it.id) },
            "xmid" to g?.xmid, "leiXing" to g?.type?.id, "leiXingTxt" to g?.type?.biaoTi, "shuoMing" to g?.shuoMing,
            "tuPians" to g?.tuPians, "wenJians" to g?.wenJians, "riQi" to g?.riQi)
    }

    /** Adds (no id) or edits a work record; its type (leiXing) gives its category. */
    private fun gongZuoDo(r: Req): Reply {
        val p = project(r, r.arg("xmid"))
        val type = types.firstOrNull { it.id == r.arg("leiXing") } ?: refuse("请选择类型")
        val g = if (r.arg("id") == "") GongZuo(Store.newId(), r.cuserid, type, p.id, "", "", "", today()).also { gongZuos += it }
        else find(gongZuos, r) { it.id to it.cuserid }
        g.type = type; g.xmid = p.id; g.shuoMing = r.arg("shuoMing"); g.tuPians = r.arg("tuPians"); g.wenJians = r.arg("wenJians")
        return ok("message" to if (r.arg("id") == "") "提交成功" else "修改成功")
    }

    /** A letter (by id) or a new one on project xmid: both parties from the project and the company, the reply options. */
    private fun baoKaoHan(r: Req): Reply {
        val h = if (r.arg("id") == "") null else find(hanJians, r) { it.id to it.cuserid }
        val p = project(r, r.arg("xmid").ifEmpty { h?.xmid ?: "" })
        val com = Store.users[r.cuserid]!!
        val chosen = h?.faHanDaFu?.split(",") ?: emptyList()
        return ok("xmid" to p.id, "xmBiaoTi" to p.biaoTi, "htid" to p.htid, "jiaFang" to p.jiaFang,
            "jLianXiRen" to p.jLianXiRen, "jDianHua" to p.jDianHua, "yiFang" to com.cname, "yLianXiRen" to com.lianXiRen,
            "yDianHua" to com.shouJi, "bianHao" to (h?.bianHao ?: ""), "zhuTi" to (h?.zhuTi ?: ""),
            "faHanRiQi" to (h?.faHanRiQi ?: today()), "chuChaRiQi" to (h?.chuChaRiQi ?: ""), "neiRong" to (h?.neiRong ?: ""),
            "xiangQing" to (h?.xiangQing ?: ""), "tuPians" to (h?.tuPians ?: ""), "wenJians" to (h?.wenJians ?: ""),
            "qianPi" to (h?.qianPi ?: ""), "btnTxt" to "提交",
            "faHanDaFuData" to replies.map { mapOf("biaoTi" to it, "checked" to (it in chosen)) })
    }

    /** Adds (no id) or edits a letter; a new one awaits the owner's sign-off. */
    private fun baoKaoHanDo(r: Req): Reply {
        val p = project(r, r.arg("xmid"))
        val h = if (r.arg("id") == "") BaoKaoHan(Store.newId(), r.cuserid, today()).also { hanJians += it }
        else find(hanJians, r) { it.id to it.cuserid }
        h.xmid = p.id; h.htid = r.arg("htid"); h.bianHao = r.arg("bianHao"); h.zhuTi = r.arg("zhuTi")
        h.faHanRiQi = r.arg("faHanRiQi"); h.chuChaRiQi = r.arg("chuChaRiQi"); h.neiRong = r.arg("neiRong")
        h.faHanDaFu = r.arg("faHanDaFu"); h.xiangQing = r.arg("xiangQing"); h.tuPians = r.arg("tuPians"); h.wenJians = r.arg("wenJians")
        return ok("message" to if (r.arg("id") == "") "提交成功" else "修改成功")
    }
}
