package com.symevio.wowpay.merchant.zhizacp

import android.app.Activity
import android.os.Bundle
import apistub.ApiStub
import apistub.Store
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.symevio.wowpay.merchant.zhizacp.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp

/** A session made through the API replacement server: what tests need of it. */
data class TestSession(val phone: String, val password: String, val token: String, val userid: String, val cuserid: String)

/**
 * Starts the API replacement server (stubs/apistub) once per JVM and points the app's APIServer at it.
 * App.onCreate has already run APIServer.init() with the default host, so it runs again here.
 */
fun useApiStub(): String {
    val url = ApiStub.start()
    /**
     * The host is set before APIServer.init() runs again, so the app's calls go to the replacement
     * server.
     */
    System.setProperty("api.host", url)
    APIServer.init()
    return url
}

/**
 * Shared by every test in the JVM, so numbers keep climbing across tests.
 */
private var lastPhone = 13800000000L

/** A phone number no account uses yet (tests share one server). */
fun freshPhone(): String {
    // Skips numbers the shared server already holds a user for.
    do { lastPhone++ } while (lastPhone.toString() in Store.users)
    return lastPhone.toString()
}

/**
 * Registers a fresh user of [type] ("0" maintenance company, "1" owner) and logs in through the server's API,
 * then saves the session as LoginActivity.login() does.
 */
fun loginFreshUser(type: String = "0", password: String = "pw123456"): TestSession {
    useApiStub()
    val api = APIServer.api()
    val sjBianMa = App.getInstance().sjBianMa
    val phone = freshPhone()
    // A text message needs a token first, and its sessionId must go with the registration.
    val sessionId = api.duanXin(phone, api.duanXinToken().blockingFirst().token).blockingFirst().sessionId
    // The code is read from the server's store; !! fails if no message was sent to this phone.
    val registered = api.zhuCe(phone, password, Store.lastCode(phone)!!, sessionId, type, sjBianMa).blockingFirst()
    check(registered.success) { registered.message!! }
    val login = api.appComLogin(phone, password, sjBianMa).blockingFirst()
    // Takes the last company marked moRen "1", else the first company, else the user id itself.
    val cuserid = login.listCom.lastOrNull { it.moRen == "1" }?.cuserid ?: login.listCom.firstOrNull()?.cuserid ?: login.userid
    PreferenceUtil.saveUserType(login.weiBao)
    PreferenceUtil.saveUserId(login.userid)
    PreferenceUtil.saveToken(login.token)
    PreferenceUtil.saveCuserId(cuserid)
    // Makes App read back the values just saved.
    App.getInstance().refreshPreference()
    return TestSession(phone, password, login.token, login.userid, cuserid)
}

/** WeChat hands the result [errCode] of a payment back through the SDK, to the screen the app names for it. */
fun weChatAnswers(from: Activity, errCode: Int) {
    val resp = Bundle().apply {
        PayResp().also { it.errCode = errCode }.toBundle(this)
        putString("wx_token_key", "com.tencent.mm.openapi.token")
    }
    // Addressed to WXPayEntryActivity in the app's own package, the way WeChat hands back a
    // payment.
    MMessageActV2.send(from, MMessageActV2.Args().apply {
        targetPkgName = from.packageName
        targetClassName = WXPayEntryActivity::class.java.name
        bundle = resp
        content = ""
    })
}
