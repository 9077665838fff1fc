// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): accounts, logins, companies.
package apistub

import kotlin.random.Random

/** An app version record (seed "appVersions"), answered by comAppComBanBen. */
class AppVersion(val appType: String, var versionCode: Int, var isMust: String, var uploadUrl: String)

/**
 * Accounts and companies: SMS codes, registration, logins (password, SMS code, PC by QR code), password reset,
 * the user's companies and current company, the profile, account cancellation, the app version check.
 */
object AccountApi : Area {
    val versions: MutableList<AppVersion> = seed("appVersions")

    /** The customer-service number the profile carries (seed "serviceTel"). */
    val serviceTel: String = seed("serviceTel")

    /** PC logins confirmed by scanning their QR code: loginId → userid. */
    val pcLogins = HashMap<String, String>()

    override val routes = mapOf<String, Handler>(
        "duanXinToken" to { _ -> ok("token" to Store.newToken().also { Store.smsTokens += it }) },
        "duanXin" to ::duanXin,
        "zhuCe" to ::zhuCe,
        "appComLogin" to ::appComLogin,
        "appComYanZhenLogin" to ::appComYanZhenLogin,
        "updatePassword" to ::updatePassword,
        "erWeiMaLogin" to ::erWeiMaLogin,
        "comAppComBanBen" to ::comAppComBanBen,
        "comapp/comList" to { r -> ok("listCom" to coms(r.user)) },
        "comapp/updateMoRen" to ::updateMoRen,
        "comapp/sheZhi" to { r ->
            val level = MineApi.vip(r.cuserid).dengJi // the company's membership, shown on the mine tab
            ok(*profile(r.user), "dengJiTxt" to MineApi.levels[level], "vipBtnTxt" to if (level == 0) "开通会员" else "续费会员")
        },
        "comapp/sheZhiUpdate" to ::sheZhiUpdate,
        "comapp/zhuXiao" to ::zhuXiao,
    )

    /**
     * Sends a code to shouJi: kept under a new sessionId and printed to the log in place of a text message.
     * The app keeps the SMS token as its session token (getDuanXinToken saves it), so it becomes the current
     * token of the account with this phone; LoginCodeBean.type is "" for a registered phone, "1" for a new one.
     */
    private fun duanXin(r: Req): Reply {
        val phone = r.need("shouJi", "请输入手机号")
        if (!Store.smsTokens.remove(r.arg("token"))) refuse("短信验证已失效，请重试")
        val sessionId = Store.newToken()
        Store.smsCodes[sessionId] = SmsCode(phone, "%06d".format(Random.nextInt(1_000_000)))
        println("[apistub] SMS code for $phone: ${Store.smsCodes[sessionId]!!.code}")
        val account = Store.users.values.firstOrNull { it.shouJi == phone }
        account?.token = r.arg("token")
        return ok("message" to "验证码已发送", "sessionId" to sessionId, "type" to if (account == null) "1" else "")
    }

    /** Uses up the code sent to [phone] under the request's sessionId, or refuses. */
    private fun checkCode(r: Req, phone: String) {
        val sent = Store.smsCodes[r.arg("sessionId")]
        if (sent == null || sent.phone != phone || sent.code != r.arg("duanXinMa")) refuse("验证码错误")
        Store.smsCodes.remove(r.arg("sessionId"))
    }

    /** Registers a user of type weibao ("0" maintenance company, "1" owner), the main user of its own company. */
    private fun zhuCe(r: Req): Reply {
        val phone = r.need("shouJi", "请输入手机号")
        val password = r.need("password", "请输入密码")
        val weibao = r.arg("weibao").takeIf { it == "0" || it == "1" } ?: refuse("请选择公司")
        if (phone in Store.users) refuse("该手机号已注册")
        checkCode(r, phone)
        register(phone, password, weibao)
        return ok("message" to "注册成功", "type" to "2")
    }

    /** A new account of type [weibao], the main user of its own company, its current one. */
    fun register(phone: String, password: String, weibao: String): User {
        Store.members += Member(phone, phone, moRen = "1")
        return User(phone, password, weibao).also { Store.users[phone] = it }
    }

    private fun appComLogin(r: Req): Reply {
        val u = Store.users[r.arg("userid")]
        if (u == null || u.password != r.arg("password")) refuse("账号或密码错误")
        return login(u)
    }

    private fun appComYanZhenLogin(r: Req): Reply {
        val u = Store.users[r.arg("userid")] ?: refuse("该手机号未注册")
        checkCode(r, u.userid)
        return login(u)
    }

    /** Issues a new token (the older one goes stale) and answers LoginBean: weiBao is the current company's type. */
    private fun login(u: User): Reply {
        u.token = Store.newToken()
        val weiBao = Store.users[Store.currentCompany(u)]?.weibao ?: u.weibao
        return ok("message" to "登录成功", "type" to "1", "userid" to u.userid, "token" to u.token,
            "weiBao" to weiBao, "listCom" to coms(u))
    }

    private fun updatePassword(r: Req): Reply {
        val u = Store.users[r.arg("userid")] ?: refuse("该手机号未注册")
        val password = r.need("password", "请输入新密码")
        checkCode(r, u.userid)
        u.password = password
        return ok("message" to "密码修改成功")
    }

    /** Confirms the PC login of a scanned QR code (lanMu=login&timestamp&loginId) for the session user. */
    private fun erWeiMaLogin(r: Req): Reply {
        val u = r.user
        val loginId = r.need("loginId", "二维码无效")
        if (loginId in pcLogins) refuse("二维码已失效")
        pcLogins[loginId] = u.userid
        return ok("message" to "电脑端登录成功")
    }

    private fun comAppComBanBen(r: Req): Reply {
        val v = versions.firstOrNull { it.appType == r.arg("appType") } ?: refuse("没有该应用的版本信息")
        val isNew = v.versionCode > r.int("VersonCode")
        return ok("isNew" to if (isNew) "1" else "0", "isMust" to v.isMust, "uploadUrl" to v.uploadUrl)
    }

    /** The user's accepted companies as ComListBean.Com / LoginBean's Com. */
    fun coms(u: User) = Store.membersOf(u).filter { it.tongYi == 1 }.mapNotNull { m ->
        Store.users[m.zhuHao]?.let { c ->
            mapOf("cname" to c.cname, "cuserid" to c.userid, "jiancheng" to c.jianCheng, "logo" to c.logo,
                "moRen" to m.moRen, "renzheng" to c.renZheng, "tongyi" to m.tongYi, "weibao" to c.weibao)
        }
    }

    private fun updateMoRen(r: Req): Reply {
        val mine = Store.membersOf(r.user)
        val chosen = mine.firstOrNull { it.zhuHao == r.arg("zhuHao") && it.tongYi == 1 } ?: refuse("未加入该单位")
        mine.forEach { it.moRen = if (it === chosen) "1" else "0" }
        return ok("message" to "切换成功")
    }

    /** The user's profile as MyInfoBean reads it. */
    fun profile(u: User) = arrayOf("cname" to u.cname, "jianCheng" to u.jianCheng, "lianXiRen" to u.lianXiRen,
        "shouJi" to u.shouJi, "logo" to u.logo, "type" to u.weibao, "dianHua" to serviceTel)

    /** Saves the fields the app sends (cname, lianXiRen, shouJi, or logo) to the session user's profile. */
    private fun sheZhiUpdate(r: Req): Reply {
        val u = r.user
        if ("cname" in r.args) u.cname = r.need("cname", "请输入名称")
        if ("lianXiRen" in r.args) u.lianXiRen = r.arg("lianXiRen")
        if ("shouJi" in r.args) u.shouJi = r.arg("shouJi")
        if ("logo" in r.args) u.logo = r.arg("logo")
        return ok("message" to "保存成功", *profile(u))
    }

    /** Cancels the session user's account after checking the code sent to its phone: its login is refused afterwards. */
    private fun zhuXiao(r: Req): Reply {
        val u = r.user
        if (r.arg("shouJi") != u.shouJi) refuse("手机号与当前账号不符")
        checkCode(r, u.shouJi)
        Store.users.remove(u.userid)
        Store.members.removeAll { it.userid == u.userid || it.zhuHao == u.userid }
        return ok("message" to "账号已注销")
    }
}
