// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): a maintenance company's
// preliminary inspections and report letters on its projects.
package apistub

import java.time.LocalDate

/** A preliminary inspection of a project: the catalogue items ticked, by id, with their notes. */
class ChuCha(val id: String, val cuserid: String, var xmid: String, var riQi: String, var beiZhu: String,
             var tuPians: String, var items: Map<String, String>)

/** A report letter to a project's owner; zhuangTai 1 awaits the owner's sign-off, 2 signed, -2 turned down. */
class BaoKaoHan(val id: String, val cuserid: String) {
    var xmid = ""; var htid = ""; var bianHao = ""; var zhuTi = ""; var faHanRiQi = ""; var chuChaRiQi = ""
    var neiRong = ""; var faHanDaFu = ""; var xiangQing = ""; var tuPians = ""; var wenJians = ""
    var zhuangTai = 1; var qianPi = ""
}

/**
 * Preliminary inspections (xiangMuChuCha...) and report letters (xiangMuBaoKaoHan...) of the request's company,
 * listed, read, added, edited and deleted. The projects are WorkApi's (those the company maintains), the items to
 * inspect its catalogue of the project's systems; photos and files are the paths uploadAPP gave.
 */
object InspectApi : Area {
    /** The reply options a letter offers (seed "faHanDaFu"). */
    val replies: List<String> = seed("faHanDaFu")
    val chuChas = ArrayList<ChuCha>()
    val hanJians = ArrayList<BaoKaoHan>()

    override val routes = mapOf<String, Handler>(
        "comapp/xiangMuChuChaList" to { r ->
            page(r, chuChas.filter { it.cuserid == r.cuserid }.mapNotNull { c -> held(r, c.xmid)?.let { c to it } }
                .filter { (c, p) -> r.arg("keyword").let { k -> k in p.site.biaoTi || k in c.beiZhu } }.reversed()
                .map { (c, p) -> mapOf("id" to c.id, "xmid" to p.id.toInt(), "xmBiaoTi" to p.site.biaoTi, "riQi" to c.riQi, "beiZhu" to c.beiZhu, "caoZuo" to 1) })
        },
        "comapp/xiangMuChuCha" to ::chuCha,
        "comapp/xiangMuChuChaDo" to ::chuChaDo,
        "comapp/xiangMuChuChaDel" to { r -> chuChas.remove(find(chuChas, r) { it.id to it.cuserid }); ok("message" to "删除成功") },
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

    private fun held(r: Req, xmid: String) = WorkApi.projects.firstOrNull { it.id == xmid && it.cuserid == r.cuserid }

    /** The company's project [xmid], or a refusal. */
    private fun project(r: Req, xmid: String) = held(r, xmid) ?: refuse("请选择项目")

    /** The record of the request's id in [table], if it belongs to the request's company; a refusal else. */
    private fun <T> find(table: List<T>, r: Req, key: (T) -> Pair<String, String>): T =
        table.firstOrNull { key(it) == r.arg("id") to r.cuserid } ?: refuse("记录不存在")

    /** An inspection (by id) or a new one on project xmid: the items of the project's systems, with ticks and notes. */
    private fun chuCha(r: Req): Reply {
        val c = if (r.arg("id") == "") null else find(chuChas, r) { it.id to it.cuserid }
        val p = project(r, r.arg("xmid").ifEmpty { c?.xmid ?: "" })
        val data = WorkApi.xiTongs.filter { it.id in p.site.xiTongs }.map { xt ->
            mapOf("xtBiaoTi" to xt.biaoTi, "xtData" to xt.sheBeis.map { d ->
                mapOf("sheBeiBiaoTi" to d.biaoTi, "sheBeiData" to d.xiangs.map {
                    mapOf("id" to it.id, "biaoTi" to it.biaoTi, "biaoZhun" to it.biaoZhun, "zhouQi" to it.zhouQi,
                        "checked" to (c?.items?.containsKey(it.id) == true), "beiZhu" to (c?.items?.get(it.id) ?: ""))
                })
            })
        }
        return ok("xmid" to p.id, "xmBiaoTi" to p.site.biaoTi, "fenZuTxt" to "维保类型", "fenZuMingCheng" to p.site.weiBaoLeiXing,
            "riQi" to (c?.riQi ?: today()), "beiZhu" to (c?.beiZhu ?: ""), "tuPians" to (c?.tuPians ?: ""), "wenJians" to "",
            "btnTxt" to if (c == null) "提交" else "保存", "data" to data)
    }

    /** Adds (no id) or edits an inspection: json holds the ticked items `{"data":[{"id","beiZhu"}]}`. */
    private fun chuChaDo(r: Req): Reply {
        val p = project(r, r.arg("xmid"))
        val ids = WorkApi.xiTongs.filter { it.id in p.site.xiTongs }.flatMap { it.sheBeis }.flatMap { it.xiangs }.map { it.id }
        val ticked = runCatching { gson.fromJson(r.arg("json"), com.google.gson.JsonObject::class.java)["data"].asJsonArray }
            .getOrNull()?.map { it.asJsonObject }?.filter { it["id"].asString in ids }
            ?.associate { it["id"].asString to (it["beiZhu"]?.asString ?: "") } ?: refuse("提交的数据有误")
        val c = if (r.arg("id") == "") ChuCha(Store.newId(), r.cuserid, p.id, "", "", "", emptyMap()).also { chuChas += it }
        else find(chuChas, r) { it.id to it.cuserid }
        c.xmid = p.id; c.riQi = r.arg("riQi"); c.beiZhu = r.arg("beiZhu"); c.tuPians = r.arg("tuPians"); c.items = ticked
        return ok("message" to if (r.arg("id") == "") "提交成功" else "修改成功")
    }

    /**
     * A letter (by id) or a new one on project xmid: party A is the project's client (its contract's 委托方 and
     * site contact), party B the company; with the reply options.
     */
    private fun baoKaoHan(r: Req): Reply {
        // The owner of the letter's project reads it too (to sign it off).
        val h = if (r.arg("id") == "") null else hanJians.firstOrNull { it.id == r.arg("id") && WorkApi.projects.any { p -> p.id == it.xmid && p.owner == r.cuserid } }
            ?: find(hanJians, r) { it.id to it.cuserid }
        val p = if (h != null && h.cuserid != r.cuserid) WorkApi.projects.first { it.id == h.xmid } else project(r, r.arg("xmid").ifEmpty { h?.xmid ?: "" })
        val com = Store.users[h?.cuserid ?: r.cuserid]!!
        val chosen = h?.faHanDaFu?.split(",") ?: emptyList()
        return ok("xmid" to p.id, "xmBiaoTi" to p.site.biaoTi, "htid" to p.htid, "jiaFang" to p.site.yiFang,
            "jLianXiRen" to p.site.lianXiRen, "jDianHua" to p.site.dianHua, "yiFang" to com.cname, "yLianXiRen" to com.lianXiRen,
            "yDianHua" to com.shouJi, "bianHao" to (h?.bianHao ?: ""), "zhuTi" to (h?.zhuTi ?: ""),
            "faHanRiQi" to (h?.faHanRiQi ?: today()), "chuChaRiQi" to (h?.chuChaRiQi ?: ""), "neiRong" to (h?.neiRong ?: ""),
            "xiangQing" to (h?.xiangQing ?: ""), "tuPians" to (h?.tuPians ?: ""), "wenJians" to (h?.wenJians ?: ""),
            "qianPi" to (h?.qianPi ?: ""), "btnTxt" to "提交",
            "faHanDaFuData" to replies.map { mapOf("biaoTi" to it, "checked" to (it in chosen)) })
    }

    /** Adds (no id) or edits a letter; a new one awaits the owner's sign-off. */
    private fun baoKaoHanDo(r: Req): Reply {
        val p = project(r, r.arg("xmid"))
        val h = if (r.arg("id") == "") BaoKaoHan(Store.newId(), r.cuserid).also { hanJians += it }
        else find(hanJians, r) { it.id to it.cuserid }
        h.xmid = p.id; h.htid = r.arg("htid"); h.bianHao = r.arg("bianHao"); h.zhuTi = r.arg("zhuTi")
        h.faHanRiQi = r.arg("faHanRiQi"); h.chuChaRiQi = r.arg("chuChaRiQi"); h.neiRong = r.arg("neiRong")
        h.faHanDaFu = r.arg("faHanDaFu"); h.xiangQing = r.arg("xiangQing"); h.tuPians = r.arg("tuPians"); h.wenJians = r.arg("wenJians")
        if (r.arg("id") == "") MessageApi.send(p.owner, "8", "报告函：${h.zhuTi}", h.id, r.cuserid, h.tuPians)
        return ok("message" to if (r.arg("id") == "") "提交成功" else "修改成功")
    }
}
