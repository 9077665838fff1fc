// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): what a project's owner reads
// and answers of the records its maintenance company writes.
package apistub

/**
 * The owner's side (yeZhu*, ...YeZhu*): its projects (WorkApi's projects naming it as owner) with their service menu,
 * their work records (GongZuoApi's table: handovers, quotations, drills, work contacts), maintenance records (WorkApi's
 * jobs) and inspection (InspectApi's), the report letters to sign (InspectApi's), the repair requests to audit
 * (RepairsApi's), and the satisfaction surveys of the jobs done (scores kept in RepairsApi.scores).
 */
object OwnerApi : Area {
    /** The survey an owner answers on a job (seed "manYiDuTiMus": id, biaoTi, leiXing 0 text / 1 single / 2 multiple, xuanXiang1-5). */
    val tiMus: List<Map<String, Any>> = seed("manYiDuTiMus")

    /** The service menu of a project: title and the category of records it lists. */
    private val menu = listOf("维保初查" to "0", "维保交接" to "1", "维保记录" to "5", "整改验收" to "2", "培训演练" to "3")

    override val routes = mapOf<String, Handler>(
        "comapp/yeZhuXiangMu" to { r ->
            page(r, owned(r).filter { r.arg("keyword") in it.site.biaoTi }.map {
                mapOf("id" to it.id.toInt(), "biaoTi" to it.site.biaoTi, "diZhiLanMu" to "地址：", "diZhi" to it.site.diZhi,
                    "caiDanData" to menu.map { (t, id) -> mapOf("biaoTi" to t, "id" to id) })
            })
        },
        "comapp/yeZhuXiangMuGongZuoList" to GongZuoApi::list,
        "comapp/yeZhuXiangMuGongZuo" to GongZuoApi::show,
        "comapp/weiBaoJiLu" to { r ->
            val p = ownProject(r, r.arg("xmid"))
            page(r, WorkApi.works.filter { it.project == p && r.arg("keyword") in it.shuoMing }.reversed().map {
                mapOf("id" to it.id.toInt(), "xmid" to p.id.toInt(), "xmBiaoTi" to p.site.biaoTi, "leiXingLanMu" to "维保类型",
                    "leiXing" to p.site.weiBaoLeiXing, "dianWeiLanMu" to "维保人员", "dianWeiBiaoTi" to (Store.users[it.userid]?.cname ?: ""),
                    "weiZhi" to p.site.diZhi, "riQi" to it.shiJian.toLocalDate().toString())
            })
        },
        "comapp/weiBaoJiLuShow" to { r ->
            val w = WorkApi.works.firstOrNull { it.id == r.arg("id") && it.project.owner == r.cuserid } ?: refuse("记录不存在")
            checks(w.project, w.beiZhus, w.shuoMing, w.tuPians, w.shiJian.toLocalDate().toString())
        },
        "comapp/yeZhuXiangMuChuCha" to { r ->
            val p = ownProject(r, r.arg("xmid"))
            val c = InspectApi.chuChas.lastOrNull { it.xmid == p.id && it.cuserid == p.cuserid } ?: refuse("暂无初查内容")
            checks(p, c.items, c.beiZhu, c.tuPians, c.riQi)
        },
        "comapp/xiangMuBaoKaoHanYeZhuList" to { r ->
            val words = r.arg("keyword").split('+', ' ').filter { it.isNotBlank() }
            page(r, InspectApi.hanJians.filter { h ->
                owns(r, h.xmid) && (if (r.int("zhuangTai") == 1) h.zhuangTai == 1 else h.zhuangTai != 1) &&
                    words.all { it in h.zhuTi || it in h.bianHao }
            }.reversed().map {
                mapOf("id" to it.id, "bianHao" to it.bianHao, "zhuTi" to it.zhuTi, "chuChaRiQi" to it.chuChaRiQi, "faHanRiQi" to it.faHanRiQi,
                    "riQiLanMu" to "发函日期", "riQi" to it.faHanRiQi, "zhuangTai" to it.zhuangTai, "zhuangTaiTxt" to InspectApi.statusText(it.zhuangTai))
            })
        },
        "comapp/xiangMuBaoKaoHanYeZhuShenHe" to { r ->
            val h = InspectApi.hanJians.firstOrNull { it.id == r.arg("id") && owns(r, it.xmid) } ?: refuse("记录不存在")
            if (h.zhuangTai != 1) refuse("该函件已审核")
            h.zhuangTai = if (r.arg("zhuangTai") == "-2") -2 else 2
            h.qianPi = r.need("qianPi", "请手写签名")
            MessageApi.send(h.cuserid, "8", "报告函${InspectApi.statusText(h.zhuangTai)}：${h.zhuTi}", h.id, r.cuserid)
            ok("message" to if (h.zhuangTai == 2) "签批成功" else "已驳回")
        },
        "comapp/weiXiuYeZhuList" to { r ->
            page(r, RepairsApi.repairs.asReversed().filter {
                owns(r, it.xmid) && (it.zhuangTai == 0) == (r.int("zhuangTai") == 0) &&
                    (r.arg("keyword") in it.shuoMing || r.arg("keyword") in (RepairsApi.project(it.xmid)?.site?.biaoTi ?: ""))
            }.map(RepairsApi::row))
        },
        "comapp/weiXiuYeZhuShow" to { r -> RepairsApi.show(r.cuserid, r.arg("id"), "") },
        "comapp/weiXiuYeZhuDo" to { r ->
            val rep = RepairsApi.repair(r.cuserid, r.arg("id")).takeIf { owns(r, it.xmid) } ?: refuse("记录不存在")
            if (rep.zhuangTai != 0) refuse("该维修已审核")
            rep.zhuangTai = if (r.arg("zhuangTai") == "-1") -1 else 1
            rep.yeZhuChuLi = r.arg("yeZhuChuLi")
            rep.yeZhuQian = r.arg("yeZhuQian")
            MessageApi.send(rep.cuserid, "7", "维修申请${if (rep.zhuangTai == 1) "已通过" else "未通过"}：${rep.shuoMing}", rep.id, r.cuserid)
            ok("message" to "审核成功")
        },
        "comapp/diaoChaDuYeZhu" to { r ->
            page(r, WorkApi.works.filter {
                it.left && it.project.owner == r.cuserid && (it.id in RepairsApi.scores) == (r.int("zhuangTai") == 1) &&
                    r.arg("keyword") in it.project.site.biaoTi
            }.reversed().map {
                val score = RepairsApi.scores[it.id]
                mapOf("id" to it.id, "xmid" to it.project.id.toInt(), "xmBiaoTi" to it.project.site.biaoTi, "lanMuMingCheng" to "满意度调查",
                    "lanMuRiQi" to "服务日期", "riQi" to it.shiJian.toLocalDate().toString(), "lanMuTxt" to "得分", "deFen" to (score ?: ""),
                    "zhuangTai" to if (score == null) 0 else 1, "zhuangTaiTxt" to if (score == null) "未提交" else "已提交")
            })
        },
        "comapp/manYidiaoCha" to { r ->
            val w = job(r)
            ok("biaoTi" to "${w.project.site.biaoTi} 满意度调查", "shuoMing" to "请对本次维保服务（${w.shiJian.toLocalDate()}）评价",
                "id" to w.id, "wid" to w.id, "xmid" to w.project.id, "data" to tiMus)
        },
        "comapp/manYidiaoChaDo" to ::manYidiaoChaDo,
    )

    private fun owned(r: Req) = WorkApi.projects.filter { it.owner == r.cuserid }

    private fun owns(r: Req, xmid: String) = RepairsApi.project(xmid)?.owner == r.cuserid

    private fun ownProject(r: Req, xmid: String) = owned(r).firstOrNull { it.id == xmid } ?: refuse("项目不存在")

    /** A job done on one of the owner's projects (wid), not rated yet. */
    private fun job(r: Req): Work {
        val w = WorkApi.works.firstOrNull { it.id == r.arg("wid") && it.left && it.project.owner == r.cuserid } ?: refuse("工作不存在")
        if (w.id in RepairsApi.scores) refuse("该工作已评价")
        return w
    }

    /** Items of [p]'s systems ticked in [items] (id → note), as XiangMuChuChaBean reads them. */
    private fun checks(p: Project, items: Map<String, String>, beiZhu: String, tuPians: String, riQi: String) = ok(
        "xmid" to p.id, "xmBiaoTi" to p.site.biaoTi, "fenZuTxt" to "维保类型", "fenZuMingCheng" to p.site.weiBaoLeiXing,
        "riQi" to riQi, "beiZhu" to beiZhu, "tuPians" to tuPians, "wenJians" to "", "btnTxt" to "",
        "data" to WorkApi.xiTongs.filter { it.id in p.site.xiTongs }.map { xt ->
            mapOf("xtBiaoTi" to xt.biaoTi, "xtData" to xt.sheBeis.map { d ->
                mapOf("sheBeiBiaoTi" to d.biaoTi, "sheBeiData" to d.xiangs.map {
                    mapOf("id" to it.id, "biaoTi" to it.biaoTi, "biaoZhun" to it.biaoZhun, "zhouQi" to it.zhouQi,
                        "checked" to (it.id in items), "beiZhu" to (items[it.id] ?: ""))
                })
            })
        })

    /**
     * Rates a job: json maps question ids to answers (["A"], ["A","C"], ["text"]); the score is the average over the
     * single-choice answers, A 100 down to E 20.
     */
    private fun manYidiaoChaDo(r: Req): Reply {
        val w = job(r)
        val answers = runCatching { gson.fromJson(r.arg("json"), com.google.gson.JsonObject::class.java) }.getOrNull() ?: refuse("提交的数据有误")
        val marks = tiMus.filter { (it["leiXing"] as Number).toInt() == 1 }.mapNotNull { t ->
            answers[t["id"] as String]?.asJsonArray?.firstOrNull()?.asString?.let { 100 - 20 * (it[0] - 'A') }
        }
        if (marks.isEmpty()) refuse("请完成评分")
        RepairsApi.scores[w.id] = "%.0f".format(marks.average())
        return ok("message" to "提交成功")
    }
}
