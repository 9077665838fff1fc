// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): its in-memory store.
package apistub

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.util.UUID

/** An account. A company is the account of its main user: its cuserid (zhuHao) is that user's userid. */
class User(val userid: String, var password: String, val weibao: String) {
    var shouJi = userid
    var cname = userid
    var jianCheng = userid
    var lianXiRen = ""
    var logo = ""
    var renZheng = 0

    /** The current session token: each login issues a new one, and older ones go stale. */
    var token = ""
}

/**
 * A user's membership of the company [zhuHao]: moRen "1" marks the user's current company, tongYi 1 an accepted one
 * (0 an invitation not answered yet, -1 refused or quit), [zhiWei] the post the company gave.
 */
class Member(val userid: String, val zhuHao: String, var moRen: String = "0", var tongYi: Int = 1, val zhiWei: String = "")

/** An SMS code sent to [phone]: kept under the sessionId its reply gave, and printed to the log. */
class SmsCode(val phone: String, val code: String)

/**
 * The shared tables: accounts, companies and memberships, SMS codes, ids, and the seed data. Each area keeps
 * its own tables in its own file (an object beside its routes), filled from its part of the seed with [seed].
 */
object Store {
    /** Accounts by userid (the phone number they registered with). */
    val users = LinkedHashMap<String, User>()
    val members = ArrayList<Member>()

    /** Tokens given by duanXinToken, each good for sending one code. */
    val smsTokens = HashSet<String>()

    /** Codes sent, by sessionId, oldest first. */
    val smsCodes = LinkedHashMap<String, SmsCode>()

    /** The seed data file (what an administrator enters): one key an area. */
    val seedData: JsonObject = ApiStub::class.java.getResourceAsStream("/apistub/seed.json")!!
        .reader(Charsets.UTF_8).use { gson.fromJson(it, JsonObject::class.java) }

    private var lastId = 0

    /** A new record id, unique in the store. */
    fun newId(): String = (++lastId).toString()

    fun newToken(): String = UUID.randomUUID().toString().replace("-", "")

    fun membersOf(u: User) = members.filter { it.userid == u.userid }

    /** The user's current company (moRen "1"), else the user's own. */
    fun currentCompany(u: User): String =
        membersOf(u).firstOrNull { it.moRen == "1" && it.tongYi == 1 }?.zhuHao ?: u.userid

    /** The last code sent to [phone] (what its owner would read in the text message). */
    fun lastCode(phone: String): String? = smsCodes.values.lastOrNull { it.phone == phone }?.code
}

/** Part [key] of the seed data as a [T], e.g. `val goods: MutableList<Goods> = seed("goods")`. */
inline fun <reified T> seed(key: String): T = gson.fromJson(Store.seedData[key], object : TypeToken<T>() {}.type)
