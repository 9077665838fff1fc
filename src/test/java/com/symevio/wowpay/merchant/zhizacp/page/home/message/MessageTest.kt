package com.symevio.wowpay.merchant.zhizacp.page.home.message

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import apistub.DeviceApi
import apistub.MessageApi
import apistub.Store
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.TestSession
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivityTest.PlainActivity
import com.symevio.wowpay.merchant.zhizacp.dialog.WorkGuidelinesDialog
import com.symevio.wowpay.merchant.zhizacp.idleUntil
import com.symevio.wowpay.merchant.zhizacp.loginFreshUser
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.view.MyCheckSelectView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * Robolectric tests of the alarm and danger lists, of handling an alarm and of auditing a repaired
 * fault, all against the API stub.
 */
@RunWith(RobolectricTestRunner::class)
class MessageTest {
    private lateinit var me: TestSession
    /**
     * Every screen started, destroyed after each test.
     */
    private val opened = ArrayList<ActivityController<*>>()
    private val host by lazy { live(Robolectric.buildActivity(PlainActivity::class.java)) }

    @Before
    fun setUp() {
        // Logs in afresh before any project, device or alarm of the test is made.
        me = loginFreshUser("0")
    }

    @After
    fun tearDown() = opened.forEach { it.destroy() }

    private fun <T : Activity> live(c: ActivityController<T>): T = c.setup().get().also { opened += c }

    /**
     * The intent is built against [host], so the host screen is started first.
     */
    private fun <T : Activity> open(c: Class<T>, intent: Intent.() -> Unit): T =
        live(Robolectric.buildActivity(c, Intent(host, c).apply(intent)))

    /**
     * Starts the screen that [from] launched last. It fails if [from] launched nothing or launched
     * a screen other than [c].
     */
    private fun <T : Activity> next(from: Activity, c: Class<T>): T =
        live(Robolectric.buildActivity(c, shadowOf(from).nextStartedActivity.also { assertEquals(c.name, it.component!!.className) }))

    /** A device of a new project of mine whose reading of [value]℃ raised an alarm (it alarms above 60). */
    private fun alarm(project: String = "一号楼", value: String = "80"): DeviceApi.Alarm {
        check(APIServer.api().xiangMuAddOrUpdate(mapOf("cuserid" to me.cuserid, "biaoTi" to project, "diZhi" to "武汉",
            "x" to "114.3", "y" to "30.5", "z" to "")).blockingFirst().success)
        // The device joins the project added last, so no other project may be added in between.
        // The serial is made unique with a new id.
        val id = APIServer.api().chuanGanAddOrUpdate(me.cuserid, DeviceApi.projects.last().id, "", "1", "探测器", "2",
            "S-${Store.newId()}", "一层大厅", "", "0", "60", "20", "114.3", "30.5").blockingFirst().id
        // Per the KDoc, a reading above 60 raises an alarm; the caller gets the newest one, so no
        // other alarm may come in between.
        DeviceApi.report(id, "温度", value)
        return DeviceApi.alarms.last()
    }

    private fun detail(a: DeviceApi.Alarm) = open(BaoJingDetail1Activity::class.java) { putExtra(BaoJingDetail1Activity.BaoJingId, a.id) }

    /**
     * Nothing lays these views out on its own here. An exact 1080×6000 pass makes a RecyclerView
     * bind enough rows for every list in these tests.
     */
    private fun laidOut(v: View) = v.apply {
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(6000, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
    }

    /**
     * Takes the text of [id] in each bound row, skipping rows without that view. Only rows that
     * fit within the 6000 px pass are counted.
     */
    private fun rows(rv: RecyclerView, id: Int = R.id.title): List<String> =
        (laidOut(rv) as RecyclerView).run { (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() } }

    /** The options a check list of [a] shows, laid out. */
    private fun checks(a: Activity, id: Int): RecyclerView =
        a.findViewById<MyCheckSelectView>(id).findViewById<RecyclerView>(R.id.recycler).also { laidOut(a.window.decorView) }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Each poll moves the main looper's clock on by 200 ms, so that delayed posts and animations
     * run.
     */
    private fun until(cond: () -> Boolean) = idleUntil { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); cond() }

    /**
     * Lets 600 ms pass before the click, so that a click soon after the previous one is not
     * dropped.
     */
    private fun tap(v: View) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        v.performClick()
    }

    @Test
    fun f4AlarmsByTypeStateAndKeyword() {
        // The state is set on the stored alarm itself, which moves this alarm to the second tab.
        val handled = alarm("一号楼").apply { zhuangTai = "1" }
        alarm("二号楼")
        // A second record on the handled device, added straight to the store rather than reported.
        DeviceApi.alarms += DeviceApi.Alarm(Store.newId(), handled.chuanGanId, 2, "温度", "55", "接近上限", DeviceApi.now())
        val page = open(BaoJingActivity::class.java) { putExtra("type", BaoJingActivity.BaoJing) }
        // Tabs are taken by index: tab 0 lists unhandled alarms and tab 1 handled ones.
        fun tab(i: Int) = (page as FragmentActivity).supportFragmentManager.fragments[i].requireView()
        until { rows(tab(0).findViewById(R.id.recycler)) == listOf("二号楼") && rows(tab(1).findViewById(R.id.recycler)) == listOf("一号楼") }
        assertEquals(listOf("报警信息", "温度：80"), listOf(text(page, R.id.toolbarTitle), rows(tab(0).findViewById(R.id.recycler), R.id.shuMingTv)[0]))
        until { tab(0).findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).state == RefreshState.None } // else the search's refresh is dropped
        tab(0).findViewById<EditText>(R.id.search_et).run { setText("一号"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // The only alarm of 一号楼 is handled, so searching the first tab for it leaves that tab
        // empty.
        until { rows(tab(0).findViewById(R.id.recycler)).isEmpty() }

        val dangers = open(BaoJingActivity::class.java) { putExtra("type", BaoJingActivity.YingHuan) }
        until { text(dangers, R.id.toolbarTitle) == "隐患信息" }
        val dangerList = (dangers as FragmentActivity).supportFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.recycler)
        until { rows(dangerList).isNotEmpty() } // the list comes after the title
        assertEquals(listOf("一号楼"), rows(dangerList))
    }

    @Test
    fun f5HandleAFalseAlarmFromTheList() {
        val a = alarm()
        val page = open(BaoJingActivity::class.java) { putExtra("type", BaoJingActivity.BaoJing) }
        val list = (page as FragmentActivity).supportFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.recycler)
        until { rows(list) == listOf("一号楼") }
        tap(list.getChildAt(0))
        val d = next(page, BaoJingDetail1Activity::class.java)
        // The detail screen is ready once its submit label and all four options are bound.
        until { text(d, R.id.tv_submit) == "提交" && checks(d, R.id.baoJingChecks).childCount == 4 }
        // The text is built from the reading (80) and the upper limit (60).
        assertEquals("温度80，高于上限60℃", text(d, R.id.baoJinTxt))
        d.findViewById<EditText>(R.id.et_neiRong).setText("现场无火情")
        tap(d.findViewById(R.id.tv_submit))
        until { d.isFinishing }
        assertEquals(9964, shadowOf(d).resultCode)
        // With no option tapped, submit records type "1" along with the typed text.
        assertEquals(listOf("1", "1", "现场无火情"), listOf(a.zhuangTai, MessageApi.chuLis.last().leiXing, MessageApi.chuLis.last().neiRong))
    }

    @Test
    fun f5ARealAlarmIsClosedByTheStepsTaken() {
        val a = alarm()
        val d = detail(a)
        until { checks(d, R.id.baoJingChecks).childCount == 4 }
        // Option 2 does not finish the screen; instead, submit asks for the steps taken.
        tap(checks(d, R.id.baoJingChecks).getChildAt(2))
        // Called for its layout only, so that the tapped option's new state is bound before
        // submitting.
        checks(d, R.id.baoJingChecks)
        // Each submit adds a new dialog, so the last one still added is the one to use.
        fun steps(): View {
            tap(d.findViewById(R.id.tv_submit))
            until { d.supportFragmentManager.fragments.any { it is WorkGuidelinesDialog && it.isAdded } }
            return d.supportFragmentManager.fragments.last { it is WorkGuidelinesDialog && it.isAdded }.requireView()
        }
        // Confirming with no step chosen is refused, and the alarm stays "0".
        tap(steps().findViewById(R.id.btn_ok))
        until { toast() == "请选择处置步骤" }
        assertEquals("0", a.zhuangTai)
        val dialog = steps()
        // The dialog's list is not laid out by any window here, so it is laid out by hand before
        // its row 1 can be tapped.
        tap((laidOut(dialog.findViewById<View>(R.id.checks).findViewById(R.id.recycler)) as RecyclerView).getChildAt(1))
        // Laid out again after the tap, so that the dialog reflects the chosen step before OK is
        // pressed.
        laidOut(dialog)
        tap(dialog.findViewById(R.id.btn_ok))
        until { d.isFinishing }
        // Option 2 with a step chosen records type "3" and the step's text.
        assertEquals(listOf("1", "3", "拨打119"), listOf(a.zhuangTai, MessageApi.chuLis.last().leiXing, MessageApi.chuLis.last().caoZuos))
    }

    @Test
    fun f6ARepairedFaultIsAuditedWithASignature() {
        val a = alarm()
        val d = detail(a)
        until { checks(d, R.id.baoJingChecks).childCount == 4 }
        // Option 3 brings up a second check list of two options. Submit then leaves the alarm
        // pending audit rather than closing it.
        tap(checks(d, R.id.baoJingChecks).getChildAt(3))
        until { checks(d, R.id.chuLiChecks).childCount == 2 }
        tap(d.findViewById(R.id.tv_submit))
        until { d.isFinishing }
        assertEquals(listOf("3", "待审核"), listOf(a.zhuangTai, a.zhuangTaiTxt))

        val again = detail(a)
        // A pending alarm's detail screen offers the audit instead of submit.
        until { text(again, R.id.tv_submit) == "审核" }
        tap(again.findViewById(R.id.tv_submit))
        val audit = shadowOf(again).nextStartedActivity
        // The intent is kept, because receiveResult at the end must be given the very intent that
        // was started.
        val s = live(Robolectric.buildActivity(ShenHeActivity::class.java, audit))
        tap(s.findViewById(R.id.tv_config))
        // The audit is refused until there is a signature.
        assertEquals("请手写签名", toast())
        // A single touch-down at (9, 9) is enough for the signature pad to hold a mark.
        s.findViewById<View>(R.id.signature).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 9f, 9f, 0))
        s.findViewById<EditText>(R.id.shenHeShuoMing).setText("修复良好")
        tap(s.findViewById(R.id.tv_config))
        until { s.isFinishing }
        val c = MessageApi.chuLis.last()
        assertEquals(listOf("1", "修复良好", "1"), listOf(c.zhuangTai, c.shenHeShuoMing, a.zhuangTai))
        assertTrue(c.qianMing.isNotEmpty())
        // The two screens were built apart, so the audit's result reaches the detail screen only
        // by hand here; result 9964 then makes the detail screen show the new state.
        shadowOf(again).receiveResult(audit, 9964, null)
        until { text(again, R.id.zhuangTaiTxt) == "已处理" }
    }
}
