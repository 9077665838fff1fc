// Part of the replacement for the app's API server (a stand-in; see ApiStub.kt): the entries it starts with.
package apistub

/**
 * What the platform's administrator and the devices entered before anyone runs the app (seed "entries"): accounts,
 * their memberships and invitations, contracts, device projects with their devices and the readings these sent, and
 * feedback the platform replied to. [make] puts them into the areas' tables at the start, through the functions the
 * areas and the tests use.
 */
object Entries {
    class Account(val shouJi: String, val password: String, val weibao: String, val cname: String, val jianCheng: String, val lianXiRen: String)

    class Membership(val userid: String, val zhuHao: String, val tongYi: Int, val zhiWei: String)

    /** Seeded site [site] contracted to [cuserid] by [owner]; [next] the company the owner contracted next, if any. */
    class Contract(val cuserid: String, val site: Int, val owner: String, val next: String?)

    class Reading(val lanMu: String, val zhi: String, val riQi: String, val dianLiang: String, val wangLuo: String)

    class Device(val cata: String, val pinPaiId: String, val biaoTi: String, val diZhi: String, val weiZhi: String,
                 val zuiDi: String, val zuiGao: String, val readings: List<Reading>)

    class DeviceProject(val cuserid: String, val biaoTi: String, val diZhi: String, val x: String, val y: String, val devices: List<Device>)

    class Feedback(val userid: String, val biaoTi: String, val neiRong: String, val riQi: String, val huiFu: String, val huiFuRiQi: String)

    class All(val accounts: List<Account>, val memberships: List<Membership>, val contracts: List<Contract>,
              val deviceProjects: List<DeviceProject>, val feedback: List<Feedback>)

    fun make() {
        val all: All = seed("entries")
        for (a in all.accounts) AccountApi.register(a.shouJi, a.password, a.weibao).run {
            cname = a.cname; jianCheng = a.jianCheng; lianXiRen = a.lianXiRen
        }
        for (m in all.memberships) Store.members += Member(m.userid, m.zhuHao, tongYi = m.tongYi, zhiWei = m.zhiWei)
        for (c in all.contracts) WorkApi.contract(c.cuserid, c.site, c.owner).let { p -> c.next?.let { WorkApi.contractNext(p, it) } }
        for (p in all.deviceProjects) {
            val project = DeviceApi.Project(Store.newId(), p.cuserid, DeviceApi.now()).apply { biaoTi = p.biaoTi; diZhi = p.diZhi; x = p.x; y = p.y }
            DeviceApi.projects += project
            for (d in p.devices) {
                val device = DeviceApi.Device(Store.newId(), p.cuserid, DeviceApi.now()).apply {
                    xmid = project.id; cata = d.cata; pinPaiId = d.pinPaiId; biaoTi = d.biaoTi; diZhi = d.diZhi; weiZhi = d.weiZhi
                    zuiDi = d.zuiDi; zuiGao = d.zuiGao; x = p.x; y = p.y
                }
                DeviceApi.devices += device
                for (r in d.readings) DeviceApi.report(device.id, r.lanMu, r.zhi, r.riQi, r.dianLiang, r.wangLuo)
            }
        }
        for (f in all.feedback) FeedbackApi.liuYans += LiuYan(Store.newId().toInt(), f.userid, f.biaoTi, f.neiRong, "", f.riQi).apply {
            huiFus += HuiFu(Store.newId().toInt(), 2, "平台回复", f.huiFu, f.huiFuRiQi)
        }
    }
}
