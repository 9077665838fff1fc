// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): orders after checkout and
// invoice titles.
package apistub

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A user's invoice title: cata "1" ordinary (普票; diZhi holds the email), "2" VAT special (专票; diZhi the address). */
class FaPiao(val id: String, val userid: String) {
    var cata = "1"
    var danWei = ""
    var shiBieMa = ""
    var diZhi = ""
    var dianHua = ""
    var yinHang = ""
    var zhuangHao = ""
}

/**
 * What a buyer does with the orders of ShopApi's table once checkout has made them: pays, cancels, confirms
 * receipt, reviews (into ShopApi's reviews, which the goods' reviews list reads), asks for a return or an
 * exchange, adds an invoice; and the invoice titles that checkout and orders name. Shipping, and the shop's
 * answer to a return, are the shop's own work and have no path here.
 */
object OrderApi : Area {
    val faPiaos = ArrayList<FaPiao>()

    /** Statuses in which the goods are on their way (shipped, or an after-sale answer): receipt can be confirmed. */
    private val onTheWay = listOf(2, 11, -11, -22)

    override val routes = mapOf<String, Handler>(
        "comapp/dingDanCounts" to ::dingDanCounts,
        "comapp/dingDanShow" to { r -> show(order(r, "id").also { it.tuiHuan = afterSaleOpen(it) }) },
        "comapp/dingDanZhiFu" to ::dingDanZhiFu,
        "comapp/dingDanQuXiao" to { r -> move(order(r, "id"), listOf(0), -1, "订单已取消") },
        "comapp/dingDanShouHuo" to { r -> order(r, "id").let { o -> move(o, onTheWay, 3, "确认收货成功").also { o.shsj = now() } } },
        "comapp/dingDanPingJiaDo" to ::dingDanPingJiaDo,
        "comapp/dingDanTuiHuan" to ::dingDanTuiHuan,
        "comapp/dingDanBuFaPiao" to ::dingDanBuFaPiao,
        "comapp/faPiaoList" to { r -> page(r, faPiaos.filter { it.userid == r.user.userid && it.cata == r.arg("cata") }.reversed()) },
        "comapp/faPiaoShow" to { r -> show(faPiao(r, r.arg("id"))) },
        "comapp/faPiaoAddORUpdate" to ::faPiaoAddORUpdate,
        "comapp/faPiaoDel" to { r -> faPiaos.remove(faPiao(r, r.arg("id"))); ok("message" to "删除成功") },
    )

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Date())

    /** A record's fields at the top level of a success, as the app's *ShowBean classes read them. */
    private fun show(row: Any): Reply = json((gson.toJsonTree(row) as JsonObject).apply {
        addProperty("success", true)
        addProperty("message", "操作成功")
    })

    private fun order(r: Req, name: String) =
        ShopApi.orders.firstOrNull { it.id == r.arg(name) && it.userid == r.user.userid } ?: refuse("订单不存在")

    /** Whether a return or exchange may be asked for: the goods are shipped or received, and none was asked yet. */
    private fun afterSaleOpen(o: Order) = (o.zhuangTai == 2 || o.zhuangTai == 3) && o.tuiHuoShuoMing == ""

    /** Moves the order from one of the statuses [from] to [to]; refuses when it has moved on meanwhile. */
    private fun move(o: Order, from: List<Int>, to: Int, message: String): Reply {
        if (o.zhuangTai !in from) refuse("订单状态已变为${o.zhuangTaiTxt}，无法操作")
        o.zhuangTai = to
        return ok("message" to message)
    }

    /** The user's orders by what they wait for (the 我的 page's badges). */
    private fun dingDanCounts(r: Req): Reply {
        val mine = ShopApi.orders.filter { it.userid == r.user.userid }
        fun count(p: (Order) -> Boolean) = mine.count(p)
        return ok("fuKuanNum" to count { it.zhuangTai == 0 }, "faHuoNum" to count { it.zhuangTai == 1 },
            "shouHuoNum" to count { it.zhuangTai in onTheWay }, "pingJiaNum" to count { it.zhuangTai == 3 && it.pjsj == "" },
            "tuiHuanNum" to count { it.tuiHuoShuoMing != "" && it.zhuangTai in 1..3 })
    }

    /** Pays an unpaid order again, by the method now chosen: answers that method's payment request. */
    private fun dingDanZhiFu(r: Req): Reply {
        val o = order(r, "id")
        if (o.zhuangTai != 0) refuse("订单状态已变为${o.zhuangTaiTxt}，无法支付")
        o.zffs = r.arg("zffs").takeIf { it == "微信" || it == "支付宝" } ?: refuse("请选择支付方式")
        return ok("dingDanId" to o.id, "dingDanHao" to o.dingDanHao, "sumJiaGe" to String.format(Locale.ROOT, "%.2f", o.sumJiaGe),
            "zffs" to o.zffs, "zhiFuMa" to ShopApi.zhiFuMa(o))
    }

    /** Reviews a completed order once: each of its products gets the review. */
    private fun dingDanPingJiaDo(r: Req): Reply {
        val o = order(r, "dingDanId")
        if (o.zhuangTai != 3) refuse("订单未完成，无法评价")
        if (o.pjsj != "") refuse("该订单已评价")
        val pingJia = r.arg("pingJia").toIntOrNull()?.takeIf { it in -1..1 } ?: refuse("请选择评价")
        val neiRong = r.need("neiRong", "请输入评价内容")
        val u = r.user
        o.pjsj = now()
        o.chanPins.forEach {
            ShopApi.reviews += Review(Store.newId().toInt(), "${it.chanPinId}", o.id.toInt(), u.userid, u.cname, u.logo, pingJia,
                neiRong, r.arg("tuPians").ifEmpty { null }, o.pjsj, "", "")
        }
        return ok("message" to "评价成功")
    }

    /** Asks for an exchange (zhuangTai -1) or a return (-2) of a shipped or received order, with a note and photos. */
    private fun dingDanTuiHuan(r: Req): Reply {
        val o = order(r, "id")
        if (!afterSaleOpen(o)) refuse("该订单不能申请退换货")
        val kind = when (r.int("zhuangTai")) { -1 -> "换货"; -2 -> "退货"; else -> refuse("请选择退换货类型！") }
        o.tuiHuoShuoMing = r.need("shuoMing", "请填写退换货说明！")
        o.tuiHuoTuPians = r.arg("tuPians")
        o.zhuangTaiTxtSM = "已申请${kind}，等待商家处理"
        return ok("message" to "申请已提交")
    }

    /** Adds an invoice to an order that has none. */
    private fun dingDanBuFaPiao(r: Req): Reply {
        val o = order(r, "id")
        if (o.faPiaoId != 0) refuse("该订单已开发票")
        if (o.zhuangTai == -1) refuse("订单已取消")
        val id = r.need("faPiaoId", "请选择发票")
        o.faPiaoXaingQiang = invoiceText(r, id)
        o.faPiaoId = id.toInt()
        return ok("message" to "发票已添加")
    }

    private fun faPiao(r: Req, id: String) = faPiaos.firstOrNull { it.id == id && it.userid == r.user.userid } ?: refuse("发票信息不存在")

    /** The invoice text an order keeps of title [id] of the user ("" for none), as it stood when it was given. */
    fun invoiceText(r: Req, id: String): String {
        if (id == "" || id == "0") return ""
        val f = faPiao(r, id)
        val kind = if (f.cata == "1") "普通发票" else "增值税专用发票"
        return if (f.danWei == "个人") "$kind 个人" else "$kind ${f.danWei} 税号：${f.shiBieMa}"
    }

    /** Adds an invoice title (no id) or saves one; a VAT title needs its bank details and address. */
    private fun faPiaoAddORUpdate(r: Req): Reply {
        val f = if (r.arg("id") == "") FaPiao(Store.newId(), r.user.userid) else faPiao(r, r.arg("id"))
        f.cata = r.arg("cata").takeIf { it == "1" || it == "2" } ?: refuse("请选择发票类型")
        f.danWei = r.need("danWei", "请输入单位名称")
        f.shiBieMa = r.need("shiBieMa", "请输入纳税人识别号")
        f.dianHua = r.need("dianHua", "请输入电话")
        f.diZhi = r.need("diZhi", if (f.cata == "1") "请输入邮箱" else "请输入注册地址")
        f.yinHang = if (f.cata == "2") r.need("yinHang", "请输入开户银行") else ""
        f.zhuangHao = if (f.cata == "2") r.need("zhuangHao", "请输入银行账号") else ""
        if (f !in faPiaos) faPiaos += f
        return ok("message" to "保存成功")
    }
}
