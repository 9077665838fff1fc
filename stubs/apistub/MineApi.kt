// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): my companies and membership.
package apistub

import java.net.URLEncoder
import java.security.MessageDigest
import java.time.LocalDate

/** A membership plan (seed "vip"/"plans"), answered as VipData: level, name, price, former price. Each lasts a year. */
class VipPlan(val vipDengJi: String, val vipTxt: String, val vipJinE: String, val oldJinETxt: String)

/** A company's membership: its level (0 the free trial), the day it ends, automatic renewal (1 on). */
class Vip(var dengJi: Int = 0, var daoQi: LocalDate? = null, var ziDong: Int = 0)

/** An order for a membership plan, made by vipZhiFu; it stays unpaid until the billing side reports a payment. */
class VipOrder(val id: String, val cuserid: String, val dengJi: Int, val jinE: String, val leiXing: Int, val xuFei: Int) {
    var paid = false
}

/**
 * The user's companies (invitations answered, quit, deleted) and the membership of the current company (plans,
 * orders left unpaid until billing reports a payment, automatic renewal, the benefits table).
 */
object MineApi : Area {
    private val vipSeed = Store.seedData.getAsJsonObject("vip")
    val levels: List<String> = gson.fromJson(vipSeed["levels"], Array<String>::class.java).toList()
    val plans: List<VipPlan> = gson.fromJson(vipSeed["plans"], Array<VipPlan>::class.java).toList()
    private val pay: PayAccount = seed("payAccount")

    /** Memberships by cuserid; a company without one has the free trial level. */
    val vips = HashMap<String, Vip>()
    val orders = ArrayList<VipOrder>()

    override val routes = mapOf<String, Handler>(
        "comapp/woQiYe" to { r -> ok("data" to companies(r.user)) },
        "comapp/woQiYeCaoZuo" to ::woQiYeCaoZuo,
        "comapp/vip" to ::vipInfo,
        "comapp/vipZhiFu" to ::vipZhiFu,
        "comapp/vipXuFeiQuXiao" to ::vipXuFeiQuXiao,
        "comapp/vipShuoMing" to { r ->
            ok("data" to vipSeed["table"], "dengJiTxts" to levels, "dengJiTxt" to levels[vip(r.cuserid).dengJi],
                "shuoMing" to vipSeed["shuoMing"].asString)
        },
    )

    /** The companies other than the user's own that took the user in or invited the user, as WoQiYeBean.Data. */
    private fun companies(u: User) = Store.membersOf(u).filter { it.zhuHao != u.userid }.mapNotNull { m ->
        Store.users[m.zhuHao]?.let { c ->
            mapOf("zhuHao" to c.userid, "mingCheng" to c.cname, "jianCheng" to c.jianCheng, "logo" to c.logo,
                "leiXing" to if (c.weibao == "0") "维保单位" else "业主单位", "zhiWei" to m.zhiWei, "tongYi" to m.tongYi)
        }
    }

    /** tongYi 1 joins, -1 refuses an invitation or quits (a company quit is no longer the current one), -2 deletes it. */
    private fun woQiYeCaoZuo(r: Req): Reply {
        val u = r.user
        val m = Store.membersOf(u).firstOrNull { it.zhuHao == r.arg("zhuHao") && it.zhuHao != u.userid }
            ?: refuse("没有该企业/单位的邀请")
        val message = when (r.int("tongYi", 9)) {
            1 -> "已同意加入".also { m.tongYi = 1 }
            -1 -> (if (m.tongYi == 1) "已退出" else "已拒绝加入").also { m.tongYi = -1; m.moRen = "0" }
            -2 -> "删除成功".also { Store.members.remove(m) }
            else -> refuse("操作无效")
        }
        return ok("message" to message, "data" to companies(u))
    }

    /** The company's membership, the trial level once the paid one has ended. */
    fun vip(cuserid: String): Vip = vips.getOrPut(cuserid) { Vip() }.also {
        if (it.daoQi?.isBefore(LocalDate.now()) == true) { it.dengJi = 0; it.daoQi = null; it.ziDong = 0 }
    }

    private fun vipInfo(r: Req): Reply {
        val v = vip(r.cuserid)
        val c = Store.users[r.cuserid]!!
        return ok("dengJi" to v.dengJi, "dengJiTxt" to levels[v.dengJi], "daoQiRiQi" to (v.daoQi?.toString() ?: ""),
            "ziDong" to v.ziDong, "btnTxt" to if (v.dengJi == 0) "立即开通" else "立即续费", "mingCheng" to c.cname,
            "touXiang" to c.logo, "zhangHao" to r.user.shouJi, "vipData" to plans)
    }

    /**
     * Makes an unpaid order for plan dengJi and answers what the payment app needs (zhiFuMa): Alipay's order string
     * (leiXing 0) or WeChat's pay request (leiXing 1). Automatic renewal (xuFei 1) goes through Alipay only.
     */
    private fun vipZhiFu(r: Req): Reply {
        val cuserid = r.cuserid
        val plan = plans.firstOrNull { it.vipDengJi == r.arg("dengJi") && it.vipJinE != "0" } ?: refuse("请选择会员套餐")
        val leiXing = r.int("leiXing", -1).takeIf { it == 0 || it == 1 } ?: refuse("请选择支付方式")
        val xuFei = r.int("xuFei")
        if (xuFei == 1 && leiXing != 0) refuse("自动续费仅支持支付宝")
        val o = VipOrder(Store.newId(), cuserid, plan.vipDengJi.toInt(), plan.vipJinE, leiXing, xuFei).also { orders += it }
        val args = if (leiXing == 0) sortedMapOf("app_id" to pay.alipayAppId, "method" to "alipay.trade.app.pay",
            "biz_content" to gson.toJson(mapOf("out_trade_no" to "VIP${o.id}", "total_amount" to o.jinE, "subject" to plan.vipTxt)))
        else sortedMapOf("appid" to pay.wechatAppId, "partnerid" to pay.wechatMchId, "prepayid" to "wxVIP${o.id}",
            "package" to "Sign=WXPay", "noncestr" to Store.newToken(), "timestamp" to "${System.currentTimeMillis() / 1000}")
        // The sign here is a plain SHA-256 hex digest of the sorted fields with the key appended
        // directly. Alipay signs its app order string with RSA (sign_type RSA2). WeChat signs its
        // app pay request with MD5 or HMAC-SHA256 over the sorted fields plus "&key=". Neither
        // service checks a sign made this way.
        val signed = args + ("sign" to MessageDigest.getInstance("SHA-256").digest((args.entries.joinToString("&") + pay.key)
            .toByteArray()).joinToString("") { "%02X".format(it) })
        // Alipay takes the signed order string, WeChat the pay request's fields
        return ok("zhiFuMa" to if (leiXing == 1) signed
        else signed.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" })
    }

    /**
     * Billing reports order [o] paid (only a test calls this: the payment services answer unpaid here): the plan's
     * level starts, or a year is added to the same level still running; xuFei 1 turns automatic renewal on.
     */
    fun paid(o: VipOrder) {
        if (o.paid) return
        o.paid = true
        val v = vip(o.cuserid)
        val from = v.daoQi?.takeIf { v.dengJi == o.dengJi } ?: LocalDate.now()
        v.dengJi = o.dengJi
        v.daoQi = from.plusYears(1)
        if (o.xuFei == 1) v.ziDong = 1
    }

    private fun vipXuFeiQuXiao(r: Req): Reply {
        val v = vip(r.cuserid)
        if (v.ziDong != 1) refuse("未开通自动续费")
        v.ziDong = 0
        return ok("message" to "已取消自动续费")
    }
}
