// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): project work records.
package apistub

import java.time.LocalDate

/**
 * Project work records (xiangMuGongZuo*), one table for every category (cata) APIFace names: 1 handovers,
 * 2 rectification quotations, 3 training drills, 4 work contacts (an owner sends one, the project's
 * maintenance company handles it). A record's category follows from its type (leiXing): each type
 * belongs to one category.
 */
object GongZuoApi : Area {
    /** One record: [cuserid] is the company that sent it; [zhuangTai] 0 pending, 1 handled (work contacts). */
    class Record(val id: String, val cata: Int, val cuserid: String, val userid: String, var xmid: String, var leiXing: String,
                 var shuoMing: String, var tuPians: String, var wenJians: String, val riQi: String = LocalDate.now().toString()) {
        var zhuangTai = 0
        var chuLiShuoMing = ""
        var chuLiTuPians = ""
        var chuLiRenYuan = ""
        var chuLiRiQi = ""
    }

    /** A type of record; its [cata] is the category (seed "gongZuoLeiXing"). */
    class Type(val id: String, val cata: Int, val biaoTi: String)

    val types: List<Type> = seed("gongZuoLeiXing")

    val records = ArrayList<Record>()

    override val routes = mapOf<String, Handler>(
        "comapp/xiangMuGongZuo" to ::show,
        "comapp/xiangMuGongZuoList" to ::list,
        "comapp/xiangMuGongZuoDo" to ::save,
        "comapp/xiangMuGongZuoDel" to ::delete,
        "comapp/xiangMuGongZuoChuLi" to ::handle,
    )

    fun typeName(id: String) = types.firstOrNull { it.id == id }?.biaoTi ?: ""

    /** A record company [c] may read: its sender, or the maintenance company or the owner of its project. */
    fun find(c: String, id: String): Record = records.firstOrNull { it.id == id && sees(c, it) } ?: refuse("记录不存在")

    fun sees(c: String, rec: Record) = rec.cuserid == c || RepairsApi.project(rec.xmid)?.let { it.cuserid == c || it.owner == c } == true

    private fun title(xmid: String) = RepairsApi.project(xmid)?.site?.biaoTi ?: ""

    /** A list row as XiangMuGongZuoListBean reads it; caoZuo 1 for the sender (who may edit and delete it). */
    fun row(c: String, rec: Record): Map<String, Any> {
        val sender = Store.users[rec.userid]
        val type = typeName(rec.leiXing)
        return mapOf("caoZuo" to if (rec.cuserid == c) 1 else 0, "id" to rec.id, "xmid" to rec.xmid, "xmLanMu" to "项目名称",
            "xmBiaoTi" to title(rec.xmid), "leiXing" to rec.leiXing, "leiXingTxt" to type,
            "biaoTi" to type, "riQi" to rec.riQi, "shuoMing" to rec.shuoMing,
            "lianXiRen" to (sender?.lianXiRen?.ifEmpty { sender.cname } ?: ""), "dianHua" to (sender?.shouJi ?: ""))
    }

    /** The category's types and the company's projects; with an id, the record, as XiangMuGongZuoBean reads them. */
    fun show(r: Req): Reply {
        val id = r.arg("id")
        val rec = if (id != "" && id != "null") find(r.cuserid, id) else Record("", 0, "", "", "", "", "", "", "", "")
        return ok("leiXings" to types.filter { it.cata == r.int("cata") }.map { RepairsApi.Item(it.id, it.biaoTi) },
            "xmData" to RepairsApi.projectsOf(r.cuserid).map { RepairsApi.Item(it.id, it.site.biaoTi) },
            "leiXing" to rec.leiXing, "leiXingTxt" to typeName(rec.leiXing), "xmid" to rec.xmid, "shuoMing" to rec.shuoMing,
            "tuPians" to rec.tuPians, "wenJians" to rec.wenJians, "riQi" to rec.riQi,
            "zhuangTaiTxt" to if (rec.zhuangTai == 1) "已处理" else "待处理", "chuLiShuoMing" to rec.chuLiShuoMing,
            "chuLiTuPians" to rec.chuLiTuPians, "chuLiRenYuan" to rec.chuLiRenYuan, "chuLiRiQi" to rec.chuLiRiQi)
    }

    /** The records of category cata the company may read, newest first, by project (xmid), keyword (project or note) and zhuangTai. */
    fun list(r: Req): Reply {
        val c = r.cuserid
        val keyword = r.arg("keyword")
        val rows = records.asReversed().filter {
            it.cata == r.int("cata") && sees(c, it) && (r.arg("zhuangTai") == "" || r.arg("zhuangTai") == "${it.zhuangTai}") &&
                (r.arg("xmid") == "" || r.arg("xmid") == it.xmid) &&
                (keyword in it.shuoMing || keyword in title(it.xmid))
        }
        return page(r, rows.map { row(c, it) })
    }

    /** Adds a record (no id) on one of the company's projects, or edits one the company sent. */
    private fun save(r: Req): Reply {
        val c = r.cuserid
        val id = r.arg("id")
        val cata = types.firstOrNull { it.id == r.arg("leiXing") }?.cata ?: refuse("请选择类型")
        if (RepairsApi.projectsOf(c).none { it.id == r.arg("xmid") }) refuse("请选择项目")
        val rec = if (id == "" || id == "null") Record(Store.newId(), cata, c, r.user.userid, "", "", "", "", "").also { records += it }
        else find(c, id).takeIf { it.cuserid == c && it.cata == cata } ?: refuse("无权修改该记录")
        rec.xmid = r.arg("xmid")
        rec.leiXing = r.arg("leiXing")
        rec.shuoMing = r.arg("shuoMing")
        rec.tuPians = r.arg("tuPians")
        rec.wenJians = r.arg("wenJians")
        RepairsApi.project(rec.xmid)!!.takeIf { id == "" || id == "null" }?.let { p -> MessageApi.send(if (p.cuserid == c) p.owner else p.cuserid,
            mapOf(1 to "6", 2 to "61", 3 to "62", 4 to "63").getValue(cata), "${typeName(rec.leiXing)}：${rec.shuoMing}", rec.id, c, rec.tuPians) }
        return ok("message" to "提交成功")
    }

    private fun delete(r: Req): Reply {
        val rec = find(r.cuserid, r.arg("id"))
        if (rec.cuserid != r.cuserid) refuse("无权删除该记录")
        records.remove(rec)
        return ok("message" to "删除成功")
    }

    /** The maintenance company of the project handles a pending work contact: its note, photos, who and when. */
    private fun handle(r: Req): Reply {
        val rec = find(r.cuserid, r.arg("id"))
        if (rec.cata != 4 || RepairsApi.project(rec.xmid)?.cuserid != r.cuserid) refuse("只能由项目的维保单位处理")
        if (rec.zhuangTai == 1) refuse("该任务已处理")
        rec.zhuangTai = 1
        rec.chuLiShuoMing = r.arg("chuLiShuoMing")
        rec.chuLiTuPians = r.arg("chuLiTuPians")
        rec.chuLiRenYuan = r.user.lianXiRen.ifEmpty { r.user.cname }
        rec.chuLiRiQi = LocalDate.now().toString()
        MessageApi.send(rec.cuserid, "63", "工作联系已处理：${rec.chuLiShuoMing}", rec.id, r.cuserid)
        return ok("message" to "处理成功")
    }
}
