// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): feedback, help centre, invitations.
package apistub

import java.text.SimpleDateFormat
import java.util.Date

/** A reply under a feedback: leiXing 1 the user's own, 2 the platform's (an administrator's). */
class HuiFu(val id: Int, val leiXing: Int, val leiXingTxt: String, val neiRong: String, val riQi: String)

/** A user's feedback (LiuYanListBean.Data) with its replies, oldest first. */
class LiuYan(val id: Int, val userid: String, val biaoTi: String, val neiRong: String, val tuPians: String, val riQi: String) {
    val huiFus = ArrayList<HuiFu>()
}

/** A help article (seed "help"): BangZhuZhongXinBean.Data in lists, HelperDetailsBean on its own. */
class HelpArticle(val id: Int, val cataid: Int, val biaoTi: String, val beiZhu: String, val tuPian: String,
                  val neiRong: String, val shiPinDiZhi: String)

class HelpCategory(val id: Int, val biaoTi: String)

/** The help centre as an administrator enters it: its heading, categories and articles. */
class Help(val daBiaoTi: String, val categories: List<HelpCategory>, val articles: MutableList<HelpArticle>)

/** The invitation texts and addresses an administrator enters: the share link, QR image and thumbnail get the code appended. */
class Invitation(val message: String, val shuoMing: String, val url: String, val erWeiMa: String, val tuPian: String)

/** The user [userid] entered the code [fenXiangMa] of [inviter]. */
class Invite(val id: Int, val inviter: String, val userid: String, val fenXiangMa: Int, val riQi: String)

/**
 * Feedback (topics, feedback with photos, replies), the help centre (categories, articles by category and
 * keyword), and invitations (each user's code, entering an inviter's code, the users one invited).
 */
object FeedbackApi : Area {
    val topics: List<Map<String, String>> = seed("feedbackTopics")
    val help: Help = seed("help")
    val invitation: Invitation = seed("invitation")
    val liuYans = ArrayList<LiuYan>()

    /** Each user's invitation code, by userid: given when the user first opens the invitation screen. */
    val codes = LinkedHashMap<String, String>()
    val invites = ArrayList<Invite>()

    override val routes = mapOf<String, Handler>(
        "liuYanCata" to { _ -> ok("data" to topics, "dianHua" to AccountApi.serviceTel) },
        "comapp/liuYanAdd" to ::liuYanAdd,
        "comapp/liuYanList" to { r -> page(r, liuYans.filter { it.userid == r.user.userid }.reversed()) },
        "comapp/liuYanHuiFuAdd" to ::liuYanHuiFuAdd,
        "bangZhuFenLei" to { _ -> ok("daBiaoTi" to help.daBiaoTi, "data" to help.categories) },
        "bangZhuZhongXin" to ::bangZhuZhongXin,
        "bangZhuShow" to { r -> ok(*fields(help.articles.firstOrNull { it.id == r.int("id") } ?: refuse("文章不存在"))) },
        "comapp/yaoQingMa" to ::yaoQingMa,
        "comapp/yaoQingMaAdd" to { _ -> ok("shuoMing" to invitation.shuoMing) },
        "comapp/yaoQingMaAddDo" to ::yaoQingMaAddDo,
        "comapp/fenXiang" to ::fenXiang,
    )

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())

    private fun liuYanAdd(r: Req): Reply {
        val neiRong = r.need("neiRong", "请输入反馈内容")
        liuYans += LiuYan(Store.newId().toInt(), r.user.userid, r.arg("biaoTi"), neiRong, r.arg("tuPians"), now())
        return ok("message" to "反馈已提交")
    }

    /** The user's reply under one of the user's own feedback. */
    private fun liuYanHuiFuAdd(r: Req): Reply {
        val liuYan = liuYans.firstOrNull { it.id == r.int("liuYanid") && it.userid == r.user.userid } ?: refuse("反馈不存在")
        liuYan.huiFus += HuiFu(Store.newId().toInt(), 1, "我的回复", r.need("neiRong", "请输入回复内容"), now())
        return ok("message" to "回复成功")
    }

    /** The articles of category cataid whose title holds keyword, paged, with the category. */
    private fun bangZhuZhongXin(r: Req): Reply {
        val cata = help.categories.firstOrNull { it.id == r.int("cataid") } ?: refuse("分类不存在")
        val rows = help.articles.filter { it.cataid == cata.id && r.arg("keyword") in it.biaoTi }
            .map { mapOf("id" to it.id, "biaoTi" to it.biaoTi, "beiZhu" to it.beiZhu, "tuPian" to it.tuPian) }
        return page(r, rows, "biaoTi" to cata.biaoTi, "cataid" to cata.id)
    }

    private fun fields(a: HelpArticle) = arrayOf("id" to a.id, "biaoTi" to a.biaoTi, "neiRong" to a.neiRong,
        "shiPinDiZhi" to a.shiPinDiZhi, "tuPian" to a.tuPian)

    fun codeOf(u: User): String = codes.getOrPut(u.userid) { (100001 + codes.size).toString() }

    /** The user's invitation as FenXiangBean: the code, its share link and QR image, the share text as message. */
    private fun yaoQingMa(r: Req): Reply {
        val u = r.user
        val code = codeOf(u)
        return ok("message" to invitation.message, "fenXiangMa" to code, "erWeiMa" to invitation.erWeiMa + code,
            "url" to invitation.url + code, "tuPian" to invitation.tuPian, "niCheng" to u.cname, "touXiang" to u.logo)
    }

    /** Records the session user as invited by the owner of code fenXiangMa: once per user, not by oneself. */
    private fun yaoQingMaAddDo(r: Req): Reply {
        val u = r.user
        val code = r.need("fenXiangMa", "请输入邀请码")
        val inviter = codes.entries.firstOrNull { it.value == code }?.key ?: refuse("邀请码不存在")
        if (inviter == u.userid) refuse("不能填写自己的邀请码")
        if (invites.any { it.userid == u.userid }) refuse("您已填写过邀请码")
        invites += Invite(Store.newId().toInt(), inviter, u.userid, code.toInt(), now())
        return ok("message" to "邀请码填写成功")
    }

    /** The users the session user invited, newest first, as MyYaoQingBean.Data; count is their number. */
    private fun fenXiang(r: Req): Reply = page(r, invites.filter { it.inviter == r.user.userid }.reversed().map {
        val invitee = Store.users[it.userid]
        mapOf("id" to it.id, "fenXiangMa" to it.fenXiangMa, "riQi" to it.riQi, "userid" to it.userid,
            "niCheng" to (invitee?.cname ?: it.userid), "touXiang" to (invitee?.logo ?: ""))
    })
}
