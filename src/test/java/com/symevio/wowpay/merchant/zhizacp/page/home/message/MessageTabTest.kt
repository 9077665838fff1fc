/*
 * Drives the messages tab under Robolectric against the apistub objects. Each test logs in a fresh
 * user, seeds alarms, projects or work contacts through APIServer or the stubs, and attaches a
 * MessageFragment to a shared host activity. It then polls the looper until the RecyclerView rows,
 * toasts or dialogs reach the expected state. Scans are simulated by tapping the scan icon,
 * checking the CaptureActivity intent and feeding a result intent back to the host. Every activity
 * a test opens is built through live, so tearDown can destroy it afterwards.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.message

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apistub.AccountApi
import apistub.DeviceApi
import apistub.GongZuoApi
import apistub.MessageApi
import apistub.WorkApi
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.TestSession
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivityTest.PlainActivity
import com.symevio.wowpay.merchant.zhizacp.idleUntil
import com.symevio.wowpay.merchant.zhizacp.loginFreshUser
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.page.ProjectListSelActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi.LianXiListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location.XunChaDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.manyi.PingFenActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.xys.libzxing.zxing.activity.CaptureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The messages tab (F1-F3), its scanner's dispatch (B2) and the computer login by QR code (A7). */
@RunWith(RobolectricTestRunner::class)
class MessageTabTest {
    /**
     * The session of the logged-in user. Some tests reassign it to switch users, and helpers such
     * as alarm read whatever it holds at the time of the call.
     */
    private lateinit var me: TestSession
    /**
     * Controllers of every activity built through live, destroyed together in tearDown so that no
     * activity outlives its test.
     */
    private val opened = ArrayList<ActivityController<*>>()
    /**
     * Built on first use and shared for the rest of the test. Started intents are read from its
     * shadow, because the fragment starts activities through it.
     */
    private val host by lazy { live(Robolectric.buildActivity(PlainActivity::class.java)) }

    @Before
    fun setUp() {
        // A new user per test keeps alarms and message counts from earlier tests out of the
        // assertions. The argument is the user type, and "0" is the type that
        // f2AnOwnersWorkContactReachesTheCompany saves for the company side.
        me = loginFreshUser("0")
    }

    @After
    fun tearDown() = opened.forEach { it.destroy() }

    /**
     * setup runs the whole creation sequence through to a visible activity, so the returned screen
     * has its views and has sent its first requests. The controller is recorded only after setup
     * returns.
     */
    private fun <T : Activity> live(c: ActivityController<T>): T = c.setup().get().also { opened += c }

    /** The intent [from] started last, which must open a [c]. */
    private fun started(from: Activity, c: Class<*>): Intent =
        shadowOf(from).nextStartedActivity.also { assertEquals(c.name, it.component!!.className) }

    /** The messages tab as MainActivity shows it. */
    private fun messageTab(): View = MessageFragment().also {
        // commitNow attaches the fragment synchronously, so requireView already has a view on the
        // next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }.requireView()

    /** An alarm of a device of a new project of mine (a reading of 80℃, above its 60). */
    private fun alarm(): DeviceApi.Alarm {
        // Creates a project for the current user, and the device below is attached to
        // DeviceApi.projects.last(). That relies on this call having appended the newest project.
        check(APIServer.api().xiangMuAddOrUpdate(mapOf("cuserid" to me.cuserid, "biaoTi" to "一号楼", "diZhi" to "武汉",
            "x" to "114.3", "y" to "30.5", "z" to "")).blockingFirst().success)
        // The "60" is the limit that the reading of 80 exceeds, as the message text checked in f2
        // shows. The serial is built from Store.newId, so each call gets its own.
        val id = APIServer.api().chuanGanAddOrUpdate(me.cuserid, DeviceApi.projects.last().id, "", "1", "探测器", "2",
            "S-${apistub.Store.newId()}", "一层大厅", "", "0", "60", "20", "114.3", "30.5").blockingFirst().id
        // A reading of 80 against the limit of 60 raises the alarm that the next line takes as the
        // newest.
        DeviceApi.report(id, "温度", "80")
        return DeviceApi.alarms.last()
    }

    private fun rows(rv: RecyclerView, id: Int = R.id.biaoTi): List<String> = rv.run {
        // RecyclerView creates its children only during layout, so this forces a 1080 by 4000 pass
        // first. Only rows that fit that height are read, and rows without the given id are
        // dropped by mapNotNull.
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Each poll advances the main looper by 200 ms, so posted and delayed work runs before cond is
     * checked. idleUntil decides how long polling goes on.
     */
    private fun until(cond: () -> Boolean) = idleUntil { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); cond() }

    private fun tap(v: View) {
        // Advancing 600 ms first gives any click throttle left by an earlier tap time to lapse, so
        // performClick is not ignored.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        v.performClick()
    }

    /**
     * Presses the positive button of the newest dialog, which must be an android.app.AlertDialog
     * or the cast throws.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    /** Taps 扫一扫 and hands the scanner's result [qr] back to the tab, as the platform does. */
    private fun scan(tab: View, qr: String) {
        tap(tab.findViewById(R.id.img_scan))
        val camera = started(host, CaptureActivity::class.java)
        assertEquals("扫一扫", camera.getStringExtra(CaptureActivity.MY_TITLE))
        // Delivers the result for the camera intent to the host, with the scanned text under the
        // key "result".
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("result", qr))
    }

    @Test
    fun f1OverviewShowsCategoriesAndAlarmCounters() {
        alarm()
        val tab = messageTab()
        val list = tab.findViewById<RecyclerView>(R.id.recycler)
        until { rows(list) == listOf("报警通知") }
        // One alarm gives alarm counter 1, the other two counters 0, and a new count of 1 on the
        // single category row. The expected list is those three counters followed by the row
        // counts.
        assertEquals(listOf("1", "0", "0", "1"), listOf(R.id.baoJinShu, R.id.yinHuanShu, R.id.guZhangShu).map { text(tab, it) } + rows(list, R.id.countNew))
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.img_plan).visibility)
        tap(tab.findViewById(R.id.ll_guZhangShu))
        assertEquals(BaoJingActivity.GuZhang, started(host, BaoJingActivity::class.java).getIntExtra("type", 0))
    }

    @Test
    fun f2ReadACategoryThenOpenItsAlarm() {
        val a = alarm()
        val tab = messageTab()
        val list = tab.findViewById<RecyclerView>(R.id.recycler)
        until { rows(list) == listOf("报警通知") }
        tap(list.getChildAt(0))
        // The screen is built from the intent the tab started, so it receives the category extras
        // the tab put there.
        val s = live(Robolectric.buildActivity(SysMessageActivity::class.java, started(host, SysMessageActivity::class.java)))
        val msgs = s.findViewById<RecyclerView>(R.id.recycler)
        until { rows(msgs, R.id.neiRong) == listOf("探测器：温度80，高于上限60℃") }
        assertEquals("报警通知", text(s.window.decorView, R.id.toolbarTitle))
        // Opening the category should drop the tab's new count to 0 while its row stays.
        until { rows(list, R.id.countNew) == listOf("0") }
        tap(msgs.getChildAt(0))
        assertEquals(a.id, started(s, BaoJingDetail1Activity::class.java).getStringExtra(BaoJingDetail1Activity.BaoJingId))
    }

    @Test
    fun f2AnOwnersWorkContactReachesTheCompany() {
        val company = me
        // Switches to an owner whose project is contracted to the company, then posts a work
        // contact of a cata 4 type as that owner.
        me = loginFreshUser("1")
        val p = WorkApi.contract(company.cuserid, owner = me.cuserid)
        val type = GongZuoApi.types.first { it.cata == 4 }
        check(APIServer.api().xiangMuGongZuoDo(me.cuserid, "", p.id, type.id, "消防通道堵塞").blockingFirst().success)
        // Writes the company's credentials straight into preferences and refreshes App, so the
        // tab's requests run as the company without a new login. me still holds the owner.
        PreferenceUtil.saveUserType("0"); PreferenceUtil.saveUserId(company.userid); PreferenceUtil.saveToken(company.token)
        PreferenceUtil.saveCuserId(company.cuserid); App.getInstance().refreshPreference()
        val list = messageTab().findViewById<RecyclerView>(R.id.recycler)
        until { rows(list) == listOf("工作联系") }
        tap(list.getChildAt(0))
        val s = live(Robolectric.buildActivity(SysMessageActivity::class.java, started(host, SysMessageActivity::class.java)))
        until { rows(s.findViewById(R.id.recycler), R.id.neiRong) == listOf("${type.biaoTi}：消防通道堵塞") }
        tap(s.findViewById<RecyclerView>(R.id.recycler).getChildAt(0))
        started(s, LianXiListActivity::class.java)
    }

    @Test
    fun f3ClearACategory() {
        alarm()
        val tab = messageTab()
        val list = tab.findViewById<RecyclerView>(R.id.recycler)
        until { rows(list).size == 1 }
        tap(list.getChildAt(0))
        val s = live(Robolectric.buildActivity(SysMessageActivity::class.java, started(host, SysMessageActivity::class.java)))
        until { rows(s.findViewById(R.id.recycler)).size == 1 }
        // rightTitle clears the category after a confirmation dialog. Afterwards both lists must
        // be empty and the stub must hold no message addressed to me.
        tap(s.findViewById(R.id.rightTitle))
        confirm()
        until { rows(s.findViewById(R.id.recycler)).isEmpty() && rows(list).isEmpty() }
        assertEquals(0, MessageApi.messages.count { it.to == me.cuserid })
    }

    @Test
    fun b2ScansOpenWhatTheirLanMuNames() {
        val tab = messageTab()
        // Each scan starts at most one activity, and started reads it right away, so every check
        // sees only its own scan.
        scan(tab, "http://www.app-host.example/?lanMu=work&xjid=7")
        assertEquals(listOf("DETAILS_SCAN", "7"), started(host, XunChaDetailsActivity::class.java).run { listOf(getStringExtra("类型"), getStringExtra(XunChaDetailsActivity.ID)) })
        scan(tab, "http://www.app-host.example/?lanMu=work&NFC=N-1")
        assertEquals("DETAILS_NFC", started(host, XunChaDetailsActivity::class.java).getStringExtra("类型"))
        val label = "http://www.device-label.example/sheBeiAdd?lanMu=sheBeiAdd&cata=2&diZhi=T-9"
        scan(tab, label)
        assertEquals(label, started(host, ProjectListSelActivity::class.java).getStringExtra(ProjectListSelActivity.SCAN_DATA))
        scan(tab, "http://www.app-host.example/?lanMu=manYiDu&wid=5")
        assertEquals("只能由业主扫码！", toast())
        // Text that is not a URL of the expected form is rejected at parse time with a toast.
        scan(tab, "不是本应用的二维码")
        assertEquals("数据解析失败！", toast())
        scan(tab, "http://www.app-host.example/?lanMu=other")
        // An unknown lanMu starts nothing.
        assertEquals(null, shadowOf(host).nextStartedActivity)

        // The new owner login changes the user type read at scan time, so the same manYiDu code
        // now opens PingFenActivity instead of the owner-only toast.
        me = loginFreshUser("1")
        scan(tab, "http://www.app-host.example/?lanMu=manYiDu&wid=5")
        assertEquals("5", started(host, PingFenActivity::class.java).getStringExtra(PingFenActivity.WID))
    }

    @Test
    fun a7ConfirmAComputerLoginByQr() {
        val tab = messageTab()
        // The timestamp is the current time, and a loginId is appended for each scan.
        val qr = "http://www.app-host.example/?lanMu=login&timestamp=${System.currentTimeMillis()}&loginId="
        scan(tab, qr + "pc-1")
        assertEquals("是否在电脑端登录!", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString())
        confirm()
        until { toast() == "电脑端登录成功" }
        assertEquals(me.userid, AccountApi.pcLogins["pc-1"])
        // Confirming the same loginId a second time is answered as expired.
        scan(tab, qr + "pc-1")
        confirm()
        until { toast() == "二维码已失效" }
        // Without a timestamp the code fails to parse, and no dialog is needed to reach the toast.
        scan(tab, "http://www.app-host.example/?lanMu=login&loginId=pc-3")
        assertEquals("数据解析失败！", toast())
    }
}
