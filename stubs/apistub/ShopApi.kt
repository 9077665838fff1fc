// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): the shop.
package apistub

import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID

/** A product (seed "goods"): cataId and pinPaiId name a type and a brand; tuPian holds its images comma-joined. */
class Goods(val id: String, val biaoTi: String, val cataId: String, val pinPaiId: String, val guiGe: String,
            val jiaGe: String, val riQi: String, val shuoMing: String, val tuPian: String, val tuiJian: String)

/** A product type or brand of the filter (seeds "goodsTypes", "goodsBrands"). */
class Tag(val id: String, val biaoTi: String)

/** A review of a product (seed "goodsReviews"); jieShi is the shop's reply. */
class Review(val id: Int, val chanPinId: String, val dingDanId: Int, val userid: String, val niCheng: String,
             val touXiang: String, val pingJia: Int, val neiRong: String, val tuPians: String?, val riQi: String,
             var jieShi: String, var jieShiRiQi: String)

/** A region of the city list (seed "cities"): a province (pid ""), a city or a district. */
class Region(val id: String, val biaoTi: String, val pid: String)

/** The shop's payment accounts (seed "payAccount"): what the orders' payment requests are made and signed with. */
class PayAccount(val wechatAppId: String, val wechatMchId: String, val alipayAppId: String, val key: String)

/** A line of a user's cart; biaoJi 1 is ticked for checkout. A buy-now line (liJi) stays out of the cart list. */
class CartLine(val id: Int, val userid: String, val chanPinId: String, var num: Int, var biaoJi: Int, val liJi: Boolean)

/** A user's shipping address: sheng, shi and xian are region ids ("" when none was picked). */
class Address(val id: String, val userid: String) {
    var lianXiRen = ""
    var shouJi = ""
    var moRen = 0
    var sheng = ""
    var shi = ""
    var xian = ""
    var diZhiXiangQing = ""
    var biaoTi = ""
    var riQi = ""
}

/** A product line of an order, as DingDanListBean.ChanPin reads it. */
class OrderLine(val id: Int, val dingDanId: Int, val chanPinId: Int, val chanPinBiaoTi: String, val chanPinGuiGe: String,
                val chanPinPinPaiId: Int, val pinPaiBiaoTi: String, val chanPinTupian: String, val jiaGe: Double, val num: Int)

/**
 * An order, in the fields DingDanListBean.Data and DingDanShowBean read. zhuangTai follows OrderActivity's
 * constants: 0 unpaid (待付款), 1 paid (待发货), 2 shipped (待收货), 3 done, -1 cancelled.
 */
class Order(val id: String, val userid: String, val dingDanHao: String, val chanPins: List<OrderLine>,
            val sumJiaGe: Double, var zffs: String, val riQi: String) {
    var zhuangTaiTxt = "待付款"
    var zhuangTai = 0
        set(value) {
            field = value
            zhuangTaiTxt = ShopApi.statusText[value] ?: ""
        }
    var diZhiId = 0
    var diZhi = ""
    var diZhiXaingQiang = ""
    var lianXiRen = ""
    var shouJi = ""
    var faPiaoId = 0
    var faPiaoXaingQiang = ""
    var yunFei = 0
    var beiZhu = ""
    var jiaoYiHao = ""
    var fksj = ""
    var cksj = ""
    var shsj = ""
    var pjsj = ""
    var faHuosm = ""
    var wuLiuGongSi = ""
    var wuLiuHao = ""
    var wuLiuDiZhi = ""
    var wuLiuDianHua = ""
    var tuiHuan = false
    var zhuangTaiTxtSM = ""
    var tuiHuoShuoMing = ""
    var tuiHuoTuPians = ""
}

/**
 * The shop: products with their types, brands and reviews, the city list, each user's cart and shipping
 * addresses, and the order table that checkout fills (the orders screens read it too). Payment is not
 * rebuilt: an order is created unpaid with the request its payment method needs; only [markPaid] pays it.
 */
object ShopApi : Area {
    val goods: List<Goods> = seed("goods")
    val types: List<Tag> = seed("goodsTypes")
    val brands: List<Tag> = seed("goodsBrands")
    val reviews: MutableList<Review> = seed("goodsReviews")
    val regions: List<Region> = seed("cities")
    private val payAccount: PayAccount = seed("payAccount")
    val cart = ArrayList<CartLine>()
    val addresses = ArrayList<Address>()
    val orders = ArrayList<Order>()

    val statusText = mapOf(0 to "待付款", 1 to "待发货", 2 to "待收货", 3 to "已完成", -1 to "已取消")

    override val routes = mapOf<String, Handler>(
        "chanPinAppList" to ::chanPinAppList,
        "chuanGanZhongLei" to { _ -> ok("leiXing" to types, "pinPai" to brands) },
        "chanPinAppShow" to { r -> ok(*goodsRow(product(r.arg("id")))) },
        "chanPinPingJia" to { r ->
            page(r, reviews.filter { it.chanPinId == r.arg("chanPinId") }.reversed(), "pageNow" to r.int("pageNow", 1))
        },
        "cityList" to ::cityList,
        "comapp/cartNum" to { r -> ok("num" to cartOf(r.user).size) },
        "comapp/cartAdd" to ::cartAdd,
        "comapp/cartList" to ::cartList,
        "comapp/cartUpdateNum" to ::cartUpdateNum,
        "comapp/cartUpdatebiaoJi" to ::cartUpdatebiaoJi,
        "comapp/cartDels" to { r -> cart.removeAll(linesOf(r)); ok("message" to "删除成功") },
        "comapp/gouMai" to ::gouMai,
        "comapp/jiSuan" to ::jiSuan,
        "comapp/dingDanAdd" to ::dingDanAdd,
        "comapp/dingDanList" to ::dingDanList,
        "comapp/diZhiList" to { r -> page(r, addresses.filter { it.userid == r.user.userid }.map { addressRow(it, true).toMap() }) },
        "comapp/diZhiShow" to { r -> ok(*addressRow(address(r), false)) },
        "comapp/diZhiAddORUpdate" to ::diZhiAddORUpdate,
        "comapp/diZhiDel" to { r -> addresses.remove(address(r)); ok("message" to "删除成功") },
    )

    private fun now(pattern: String = "yyyy-MM-dd HH:mm:ss") = SimpleDateFormat(pattern, Locale.ROOT).format(Date())

    private fun money(d: Double) = String.format(Locale.ROOT, "%.2f", d)

    private fun product(id: String) = goods.firstOrNull { it.id == id } ?: refuse("商品不存在或已下架")

    private fun tag(tags: List<Tag>, id: String) = tags.firstOrNull { it.id == id }?.biaoTi ?: ""

    /** A product as ChanPinAppListBean.Data and ChanPinAppShowBean read it: with its type's and brand's names. */
    private fun goodsRow(g: Goods) = arrayOf("id" to g.id, "biaoTi" to g.biaoTi, "cataId" to g.cataId,
        "cataBiaoTi" to tag(types, g.cataId), "pinPaiId" to g.pinPaiId, "pinPaiBiaoTi" to tag(brands, g.pinPaiId),
        "guiGe" to g.guiGe, "jiaGe" to g.jiaGe, "riQi" to g.riQi, "shuoMing" to g.shuoMing, "tuPian" to g.tuPian,
        "tuiJian" to g.tuiJian)

    /** Products of a brand (pinPaiId) and a type (chanPinCataId), when given, whose title or spec holds the keyword. */
    private fun chanPinAppList(r: Req): Reply {
        val key = r.arg("keyword").trim()
        val rows = goods.filter {
            (r.arg("pinPaiId") == "" || it.pinPaiId == r.arg("pinPaiId")) &&
                (r.arg("chanPinCataId") == "" || it.cataId == r.arg("chanPinCataId")) &&
                (it.biaoTi.contains(key) || it.guiGe.contains(key))
        }
        return page(r, rows.map { goodsRow(it).toMap() })
    }

    /** The provinces (id ""), else the cities of a province or the districts of a city. */
    private fun cityList(r: Req): Reply {
        val id = r.arg("id")
        val level = if (id == "") 1 else regions.firstOrNull { it.id == id }?.let { if (it.pid == "") 2 else 3 } ?: refuse("地区不存在")
        return ok("data" to regions.filter { it.pid == id }.map { mapOf("id" to it.id, "biaoTi" to it.biaoTi) }, "type" to "$level")
    }

    private fun regionName(id: String) = regions.firstOrNull { it.id == id }?.biaoTi ?: ""

    /** The user's cart as shown: its lines less the buy-now ones. */
    private fun cartOf(u: User) = cart.filter { it.userid == u.userid && !it.liJi }

    /** The user's cart lines named by the comma-joined `ids` (buy-now lines too); refuses an unknown one. */
    private fun linesOf(r: Req): List<CartLine> = r.need("ids", "请选择商品").split(",").map { id ->
        cart.firstOrNull { "${it.id}" == id && it.userid == r.user.userid } ?: refuse("购物车中没有该商品")
    }

    private fun price(l: CartLine) = product(l.chanPinId).jiaGe.toDouble()

    /** A cart line as CartListBean.Data and JieSuanBean.Data read it. */
    private fun lineRow(l: CartLine): Map<String, Any> {
        val g = product(l.chanPinId)
        return mapOf("id" to l.id, "biaoJi" to l.biaoJi, "num" to l.num, "chanPinId" to g.id, "chanPinBiaoTi" to g.biaoTi,
            "chanPinGuiGe" to g.guiGe, "chanPinJiaGe" to g.jiaGe, "chanPinPinPaiId" to g.pinPaiId.toInt(),
            "chanPinPinPaiBiaoTi" to tag(brands, g.pinPaiId), "chanPinTuPian" to g.tuPian.substringBefore(","),
            "jiaGe" to g.jiaGe, "xiaoJiJiaGe" to money(price(l) * l.num), "youHuiJiaGe" to "0.00")
    }

    /** Adds num of a product to the cart, to its line if it has one. */
    private fun cartAdd(r: Req): Reply {
        val g = product(r.need("chanPinId", "请选择商品"))
        val num = r.int("num", 1).takeIf { it > 0 } ?: refuse("数量至少为1")
        val line = cartOf(r.user).firstOrNull { it.chanPinId == g.id }
        if (line != null) line.num += num else cart += CartLine(Store.newId().toInt(), r.user.userid, g.id, num, 1, false)
        return ok("message" to "加入购物车成功")
    }

    /** The cart, with the total of its ticked lines. */
    private fun cartList(r: Req): Reply {
        val lines = cartOf(r.user)
        val sum = lines.filter { it.biaoJi == 1 }.sumOf { price(it) * it.num }
        return ok("data" to lines.map(::lineRow), "count" to lines.size, "sumJiaGe" to money(sum), "youHuiShuoMing" to "")
    }

    /** Sets the quantity of a product's line in the cart (the app names the line by its product). */
    private fun cartUpdateNum(r: Req): Reply {
        val line = cartOf(r.user).firstOrNull { it.chanPinId == r.arg("chanPinId") } ?: refuse("购物车中没有该商品")
        line.num = r.int("num").takeIf { it > 0 } ?: refuse("数量至少为1")
        return ok("message" to "修改成功")
    }

    /** Ticks (biaoJi 1) or unticks (0) the lines named by ids. */
    private fun cartUpdatebiaoJi(r: Req): Reply {
        val biaoJi = r.int("biaoJi", -1).takeIf { it == 0 || it == 1 } ?: refuse("参数错误")
        linesOf(r).forEach { it.biaoJi = biaoJi }
        return ok()
    }

    /** Buy now: one of the product in a line of its own, kept out of the cart; answers the line's id for checkout. */
    private fun gouMai(r: Req): Reply {
        val g = product(r.need("chanPinId", "请选择商品"))
        val line = CartLine(Store.newId().toInt(), r.user.userid, g.id, 1, 1, true)
        cart += line
        return ok("ids" to "${line.id}")
    }

    private fun address(r: Req) =
        addresses.firstOrNull { it.id == r.arg("id") && it.userid == r.user.userid } ?: refuse("收货地址不存在")

    /** An address as DiZhiListBean.Data (region ids as numbers, [ints]) or DiZhiShowBean reads it. */
    private fun addressRow(a: Address, ints: Boolean): Array<Pair<String, Any>> {
        fun code(id: String): Any = if (ints) id.toIntOrNull() ?: 0 else id
        return arrayOf("id" to a.id, "lianXiRen" to a.lianXiRen, "shouJi" to a.shouJi, "moRen" to a.moRen,
            "sheng" to code(a.sheng), "shengTxt" to regionName(a.sheng), "shi" to code(a.shi), "shiTxt" to regionName(a.shi),
            "xian" to code(a.xian), "xianTxt" to regionName(a.xian), "diZhiXiangQing" to a.diZhiXiangQing,
            "biaoTi" to a.biaoTi, "riQi" to a.riQi)
    }

    /** Adds an address (id "") or saves one; a default one (moRen 1) makes the user's others not default. */
    private fun diZhiAddORUpdate(r: Req): Reply {
        val a = if (r.arg("id") == "") Address(Store.newId(), r.user.userid) else address(r)
        a.lianXiRen = r.need("lianXiRen", "请输入联系人")
        a.shouJi = r.need("shouJi", "请输入手机号")
        a.diZhiXiangQing = r.need("diZhiXiangQing", "请输入详细地址")
        a.sheng = r.arg("sheng")
        a.shi = r.arg("shi")
        a.xian = r.arg("xian")
        a.biaoTi = r.arg("biaoTi")
        a.moRen = if (r.int("moRen") == 1) 1 else 0
        if (a.moRen == 1) addresses.filter { it.userid == a.userid && it !== a }.forEach { it.moRen = 0 }
        if (a !in addresses) {
            a.riQi = now()
            addresses += a
        }
        return ok("message" to "保存成功")
    }

    /** The lines to buy with their total, and the address to ship to: the default one, else the first. */
    private fun jiSuan(r: Req): Reply {
        val lines = linesOf(r)
        val a = addresses.filter { it.userid == r.user.userid }.let { all -> all.firstOrNull { it.moRen == 1 } ?: all.firstOrNull() }
        return ok("data" to lines.map(::lineRow), "sumJiaGe" to money(lines.sumOf { price(it) * it.num }), "diZhi" to (a != null),
            *(a?.let { addressRow(it, false) } ?: emptyArray()))
    }

    /** Creates an unpaid order of the lines named by ids (they leave the cart) and answers its payment request. */
    private fun dingDanAdd(r: Req): Reply {
        val lines = linesOf(r)
        val a = addresses.firstOrNull { it.id == r.arg("diZhiId") && it.userid == r.user.userid } ?: refuse("请填写收货地址！")
        val zffs = r.arg("zffs").takeIf { it == "微信" || it == "支付宝" } ?: refuse("请选择支付方式")
        val id = Store.newId()
        val items = lines.map { l ->
            val g = product(l.chanPinId)
            OrderLine(Store.newId().toInt(), id.toInt(), g.id.toInt(), g.biaoTi, g.guiGe, g.pinPaiId.toInt(),
                tag(brands, g.pinPaiId), g.tuPian.substringBefore(","), price(l), l.num)
        }
        val o = Order(id, r.user.userid, now("yyyyMMddHHmmss") + id.padStart(4, '0'), items,
            lines.sumOf { price(it) * it.num }, zffs, now())
        o.diZhiId = a.id.toInt()
        o.lianXiRen = a.lianXiRen
        o.shouJi = a.shouJi
        o.diZhi = regionName(a.sheng) + regionName(a.shi) + regionName(a.xian) + a.diZhiXiangQing
        o.diZhiXaingQiang = "${a.lianXiRen} ${a.shouJi} ${o.diZhi}"
        o.faPiaoId = r.arg("faPiaoId").toIntOrNull() ?: 0
        o.faPiaoXaingQiang = OrderApi.invoiceText(r, r.arg("faPiaoId"))
        orders += o
        cart.removeAll(lines)
        return ok("message" to "下单成功", "dingDanId" to o.id, "dingDanHao" to o.dingDanHao, "sumJiaGe" to money(o.sumJiaGe),
            "zffs" to zffs, "zhiFuMa" to zhiFuMa(o))
    }

    /** The user's orders, newest first, of one status (zhuangTai "" for all). */
    private fun dingDanList(r: Req): Reply =
        page(r, orders.filter { it.userid == r.user.userid && (r.arg("zhuangTai") == "" || "${it.zhuangTai}" == r.arg("zhuangTai")) }.reversed())

    private fun digest(algorithm: String, text: String) = MessageDigest.getInstance(algorithm).digest(text.toByteArray())

    /**
     * The payment request of an order for its zffs, signed with the shop's key: WeChat Pay's app parameters
     * (what PayUtils.wxPayUtil puts in a PayReq), or Alipay's signed order string (what PayTask.payV2 takes).
     */
    fun zhiFuMa(o: Order): Any {
        val key = payAccount.key
        if (o.zffs == "支付宝") {
            val biz = gson.toJson(mapOf("out_trade_no" to o.dingDanHao, "total_amount" to money(o.sumJiaGe),
                "subject" to o.chanPins.first().chanPinBiaoTi, "product_code" to "QUICK_MSECURITY_PAY"))
            val args = sortedMapOf("app_id" to payAccount.alipayAppId, "biz_content" to biz, "charset" to "utf-8",
                "method" to "alipay.trade.app.pay", "sign_type" to "RSA2", "timestamp" to now(), "version" to "1.0")
            // Alipay's RSA2 is an RSA signature over SHA-256, made with the merchant's private
            // key. This stub does something else: it Base64-encodes a plain SHA-256 digest of the
            // sorted "k=v" string with the key appended. Alipay's SDK would not verify such a
            // sign, so this string only works against this stub.
            val sign = Base64.getEncoder().encodeToString(digest("SHA-256", args.entries.joinToString("&") + key))
            return (args + ("sign" to sign)).entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        }
        // With WeChat Pay, the prepayid comes from WeChat's unified-order call on the server. Here
        // it is made up locally as "wx" plus the order number, so WeChat would not recognise it.
        // The MD5 sign follows WeChat's scheme: the sorted "k=v" pairs joined by "&", then "&key="
        // and the key, as uppercase hex.
        val args = sortedMapOf("appid" to payAccount.wechatAppId, "partnerid" to payAccount.wechatMchId,
            "prepayid" to "wx" + o.dingDanHao, "package" to "Sign=WXPay", "noncestr" to UUID.randomUUID().toString().replace("-", ""),
            "timestamp" to "${System.currentTimeMillis() / 1000}")
        val sign = digest("MD5", args.entries.joinToString("&") + "&key=$key").joinToString("") { "%02X".format(it) }
        return args + ("sign" to sign)
    }

    /**
     * Marks order [id] paid, as the payment provider's notice to the server would. Only tests call this: no
     * path of the app pays (billing is not rebuilt).
     */
    fun markPaid(id: String) {
        val o = orders.first { it.id == id }
        o.zhuangTai = 1
        o.fksj = now()
        o.jiaoYiHao = "T" + o.dingDanHao
    }
}
