/*
 * Exercises the device tab and the screens it leads to: project lists, search and company
 * switching, adding, editing and deleting projects and devices, scanned device labels, and the
 * monitor screen's gauges, curves, commands and video. Each test starts with a freshly logged-in
 * user and seeds projects and devices through APIServer calls, which land in DeviceApi and Store
 * for the asserts. The tab fragment is hosted in a PlainActivity; other screens are opened by
 * intent or taken from the activity a tap started. Every activity built goes into opened and is
 * destroyed in tearDown. Lists load through refresh animations and asynchronous replies, so
 * asserts wait with until, which advances the main looper clock 200 ms per poll.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.device

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import apistub.DeviceApi
import apistub.Member
import apistub.Store
import com.bigkoo.convenientbanner.ConvenientBanner
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.tabs.TabLayout
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.TestSession
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivityTest.PlainActivity
import com.symevio.wowpay.merchant.zhizacp.dialog.DeviceContentDialog
import com.symevio.wowpay.merchant.zhizacp.gpsUntil
import com.symevio.wowpay.merchant.zhizacp.idleUntil
import com.symevio.wowpay.merchant.zhizacp.loginFreshUser
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.page.LocationActivity
import com.symevio.wowpay.merchant.zhizacp.page.ProjectListSelActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.xys.libzxing.zxing.activity.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    /**
     * The logged-in user; addProject and addDevice post under its cuserid, and e1 replaces it to
     * switch accounts.
     */
    private lateinit var me: TestSession
    /**
     * Controllers of every activity built through live, destroyed after each test.
     */
    private val opened = ArrayList<ActivityController<*>>()
    /**
     * Created on first use, by the device tab or by an intent that needs it as context; activities
     * the tab starts are read from it.
     */
    private val host by lazy { live(Robolectric.buildActivity(PlainActivity::class.java)) }

    @Before
    fun setUp() {
        // User type "0"; e1 also logs in a user of type "1".
        me = loginFreshUser("0")
    }

    /** Closes the screens, so that none hears the bus (and loads with a stale session) in later tests. */
    @After
    fun tearDown() = opened.forEach { it.destroy() }

    /**
     * The controller is recorded only after setup succeeds, so an activity whose setup throws is
     * not destroyed by tearDown.
     */
    private fun <T : Activity> live(c: ActivityController<T>): T = c.setup().get().also { opened += c }

    private fun addProject(name: String): String {
        // check throws when the server refuses; the new id is read as the last entry of
        // DeviceApi.projects, so this relies on the add appending.
        check(APIServer.api().xiangMuAddOrUpdate(mapOf("cuserid" to me.cuserid, "biaoTi" to name, "diZhi" to "武汉",
            "x" to "114.3", "y" to "30.5", "z" to "")).blockingFirst().success)
        return DeviceApi.projects.last().id
    }

    /** A device of type [cata] (2 感温, 3 可燃气体, 4 电气火灾, 5 视频) alarming above [high]. */
    private fun addDevice(xmid: String, number: String, weiZhi: String = "一层大厅", cata: String = "2", high: String = "60") =
        APIServer.api().chuanGanAddOrUpdate(me.cuserid, xmid, "", "1", "探测器", cata, number, weiZhi, "", "0", high,
            "20", "114.3", "30.5").blockingFirst().also { check(it.success) { it.message!! } }.id

    private fun <T : Activity> open(c: Class<T>, vararg extras: Pair<String, String>): T =
        live(Robolectric.buildActivity(c, Intent(host, c).apply { extras.forEach { putExtra(it.first, it.second) } }))

    /** The activity [from] started last, which must be a [c], now running. */
    private fun <T : Activity> next(from: Activity, c: Class<T>): T =
        live(Robolectric.buildActivity(c, shadowOf(from).nextStartedActivity.also { assertEquals(c.name, it.component!!.className) }))

    /** The device tab as MainActivity shows it. */
    private fun deviceTab() = DeviceManageFragment().also {
        // commitNow attaches the fragment at once, so requireView works right after.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    private fun View.rv(id: Int = R.id.recycler) = findViewById<RecyclerView>(id)

    private fun Activity.rv(id: Int = R.id.recycler) = findViewById<RecyclerView>(id)

    /** [rv] laid out at a fixed size, so that it shows its rows. */
    private fun laidOut(rv: RecyclerView) = rv.apply {
        // An off-screen RecyclerView has no children until measured and laid out, so rows would
        // read nothing; 4000 px of height leaves room for many rows.
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    /** The texts of view [id] in the rows [rv] shows. */
    private fun rows(rv: RecyclerView, id: Int = R.id.title): List<String> =
        laidOut(rv).run { (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() } }

    /**
     * [i] is a child index, not an adapter position, so it is only meaningful after a layout pass
     * such as rows makes.
     */
    private fun row(rv: RecyclerView, i: Int, id: Int): View = rv.getChildAt(i).findViewById(id)

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Runs the main looper, its clock too (the refresh layout animates before it loads), until [cond] holds. */
    private fun until(cond: () -> Boolean) = idleUntil { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); cond() }

    /** A tap past the double-tap guard of `click {}`. */
    private fun tap(v: View) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        v.performClick()
    }

    /**
     * Throws a cast error if the latest dialog is not a platform AlertDialog.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    private val lm by lazy { RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager }

    /** Before a map screen opens: the privacy terms agreed, location allowed, GPS on. */
    private fun gpsOn() {
        // Must run before a map screen opens, per the doc above.
        App.getInstance().agreePrivacy()
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    /** GPS fixes at 30.5,114.3 until the screen's location util got one (it saves the latitude). */
    private fun gpsFix() {
        // Clearing the saved latitude first makes the wait end only on a newly saved reading, not
        // on one left from earlier.
        PreferenceUtil.saveLatitude("")
        gpsUntil { PreferenceUtil.loadLatitude() != "" }
    }

    /** The QR data of a device label. */
    private fun label(number: String, gaoDi: String = "1") = Uri.parse("http://www.device-label.example/sheBeiAdd").buildUpon()
        .appendQueryParameter("cata", "2").appendQueryParameter("biaoTi", "感温探测器").appendQueryParameter("diZhi", number)
        .appendQueryParameter("pinPaiId", "1").appendQueryParameter("pinPaiTxt", "安盾").appendQueryParameter("shouJi", "13900000000")
        .appendQueryParameter("danWei", "℃").appendQueryParameter("gaoDi", gaoDi).build().toString()

    /** Picks 一层大厅 at 30.5,114.3 in the map picker the form opened. */
    private fun pickPlace(form: Activity) {
        tap(form.findViewById(R.id.ll_location))
        val picker = shadowOf(form).nextStartedActivity
        assertEquals(LocationActivity::class.java.name, picker.component!!.className)
        // The picker's answer is delivered under request code 9964 with the extra keys as the form
        // reads them; 30.5 and 114.3 are what e5 later finds as y and x.
        shadowOf(form).receiveResult(picker, 9964, Intent().putExtra("address", "一层大厅").putExtra("latitide", "30.5")
            .putExtra("longitude", "114.3").putExtra("altitude", "20"))
    }

    @Test
    fun e1BrowseSearchAndSwitchCompany() {
        // The owner, of user type "1", creates one project under its own cuserid before me
        // switches to a user of type "0".
        val owner = loginFreshUser("1").also { me = it }
        addProject("业主大楼")
        me = loginFreshUser("0")
        addProject("一号楼")
        addProject("二号楼")
        // Makes me a member of the owner's company, so the company popup lists both accounts.
        Store.members += Member(me.userid, owner.userid)
        val tab = deviceTab().requireView()
        // Newest project first; waiting until the refresh layout is idle keeps a late reload from
        // overwriting the search result below.
        until { rows(tab.rv()) == listOf("二号楼", "一号楼") && tab.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).state == RefreshState.None }
        val search = tab.findViewById<EditText>(R.id.search_et)
        // The search runs on the IME search action, not on each text change.
        search.run { setText("一号"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        until { rows(tab.rv()) == listOf("一号楼") }
        search.setText("")

        val company = tab.findViewById<TextView>(R.id.left_window)
        // Before any switch, the company label shows the user's own phone.
        assertEquals(me.phone, company.text.toString())
        tap(company)
        // The company choices appear in a popup whose content view is a RecyclerView.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RecyclerView
        assertEquals(listOf(me.phone, owner.phone), rows(popup, R.id.name_tv))
        // Row 1 is the owner's company, by the order asserted above.
        tap(popup.getChildAt(1))
        until { rows(tab.rv()) == listOf("业主大楼") }
        // The switch reaches both Store and the local preferences: cuserid becomes the owner's
        // userid and user type "1".
        assertEquals(owner.userid, Store.currentCompany(Store.users[me.userid]!!))
        assertEquals(listOf(owner.userid, "1"), listOf(PreferenceUtil.loadCuserId(), PreferenceUtil.loadUserType()))
    }

    @Test
    fun e2AddProjectWaitsForTheFixThenSaves() {
        gpsOn()
        val tab = deviceTab().requireView()
        tap(tab.findViewById(R.id.ll_project_add))
        // The tab's fragment starts the form through its host, so the intent is read from host.
        val a = next(host, AddProjectActivity::class.java)
        assertEquals("添加项目", text(a, R.id.toolbarTitle))
        tap(a.findViewById(R.id.tv_submit))
        // Submitting before any location reading is refused with a toast.
        assertEquals("正在定位，请稍后提交！", toast())
        gpsFix()
        type(a, R.id.biaoTi, "消防站")
        tap(a.findViewById(R.id.tv_submit))
        // The form finishes and the tab's list then shows the new project; both are awaited
        // together.
        until { a.isFinishing && rows(tab.rv()) == listOf("消防站") }
        assertEquals(me.cuserid, DeviceApi.projects.last().cuserid)
    }

    @Test
    fun e3EditWithTheServersNameCheckThenDeleteAProject() {
        val id = addProject("一号楼")
        gpsOn()
        val tab = deviceTab().requireView()
        until { rows(tab.rv()) == listOf("一号楼") }
        tap(row(tab.rv(), 0, R.id.tv_edit))
        val a = next(host, AddProjectActivity::class.java)
        assertEquals(listOf("修改项目", "一号楼"), listOf(text(a, R.id.toolbarTitle), text(a, R.id.biaoTi)))
        gpsFix()
        // Emptying the name and submitting is refused with a toast, with nothing saved.
        type(a, R.id.biaoTi, "")
        tap(a.findViewById(R.id.tv_submit))
        until { toast() == "请输入项目名称" }
        type(a, R.id.biaoTi, "一号楼A座")
        tap(a.findViewById(R.id.tv_submit))
        until { rows(tab.rv()) == listOf("一号楼A座") }
        assertEquals("一号楼A座", DeviceApi.projects.single { it.id == id }.biaoTi)

        tap(row(tab.rv(), 0, R.id.tv_edit))
        val again = next(host, AddProjectActivity::class.java)
        // On an existing project, rightTitle asks to delete it; confirm presses the dialog's
        // positive button.
        tap(again.findViewById(R.id.rightTitle))
        confirm()
        until { again.isFinishing && rows(tab.rv()).isEmpty() }
        assertTrue(DeviceApi.projects.none { it.id == id })
    }

    @Test
    fun e4DevicesByPositionTabsAndSearchAcrossThem() {
        val xmid = addProject("一号楼")
        addDevice(xmid, "A-1")
        addDevice(xmid, "A-2")
        addDevice(xmid, "A-3", "二层走廊")
        val tab = deviceTab().requireView()
        // The project row shows the count of its three devices.
        until { rows(tab.rv(), R.id.sheBeiNum) == listOf("设备数量：3") }
        tap(tab.rv().getChildAt(0))
        val a = next(host, DeviceListActivity::class.java)
        val tabs = a.findViewById<TabLayout>(R.id.tabs)
        // One tab for all devices plus one per distinct position, in the order the devices were
        // added.
        until { tabs.tabCount == 3 }
        assertEquals(listOf("全部", "一层大厅", "二层走廊"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        // The recycler of page fragment [i] of the list screen.
        fun list(i: Int) = a.fragments[i].requireView().rv()
        until { rows(list(0), R.id.num) == listOf("编号：A-1", "编号：A-2", "编号：A-3") }
        // Waiting for pages 0 and 1 to stop refreshing keeps a late load from overwriting the
        // search below.
        until { rows(list(1), R.id.num) == listOf("编号：A-1", "编号：A-2") &&
            (0..1).all { a.fragments[it].requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).state == RefreshState.None } }

        type(a, R.id.search_et, "A-2")
        a.findViewById<EditText>(R.id.search_et).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The search applies to each loaded page, not only the visible one.
        until { rows(list(0), R.id.num) == listOf("编号：A-2") && rows(list(1), R.id.num) == listOf("编号：A-2") }
        a.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        // Page 2 gets a view only once selected; its position holds no A-2, so its list ends
        // empty.
        until { a.fragments[2].view != null && rows(list(2), R.id.num).isEmpty() }
    }

    @Test
    fun e5AddADeviceFromAScanThroughTheProjectPicker() {
        val xmid = addProject("一号楼")
        // SCAN_DATA carries the scanned label into the project picker.
        val sel = open(ProjectListSelActivity::class.java, ProjectListSelActivity.SCAN_DATA to label("T-100"))
        until { rows(sel.rv()) == listOf("一号楼") }
        tap(sel.rv().getChildAt(0))
        // Choosing a project finishes the picker and starts the form with the label's data.
        assertTrue(sel.isFinishing)
        val form = next(sel, AddProDeviceActivity::class.java)
        assertEquals(listOf("感温探测器", "T-100", "安盾", "13900000000", "℃"),
            listOf(R.id.tvEquipType, R.id.tvEquipNumber, R.id.tvEquipPinPai, R.id.tv_shouJi, R.id.tv_mi).map { text(form, it) })
        pickPlace(form)
        type(form, R.id.tvLowNumber, "0")
        type(form, R.id.tvHighNumber, "60")
        tap(form.findViewById(R.id.tv_submit))
        until { form.isFinishing }
        val d = DeviceApi.devices.last()
        // x holds the longitude 114.3 and y the latitude 30.5, both from the place picker.
        assertEquals(listOf(xmid, "2", "T-100", "一层大厅", "13900000000", "0", "60", "114.3", "30.5"),
            listOf(d.xmid, d.cata, d.diZhi, d.weiZhi, d.shouJi, d.zuiDi, d.zuiGao, d.x, d.y))
    }

    @Test
    fun e5TheScannerOpensAtOnceOddLabelsAndEmptyFieldsAreRefused() {
        val xmid = addProject("一号楼")
        addDevice(xmid, "R-1")
        val tab = deviceTab().requireView()
        until { rows(tab.rv()) == listOf("一号楼") }
        tap(row(tab.rv(), 0, R.id.tv_add_device))
        val form = next(host, AddProDeviceActivity::class.java)
        // Opened from a project row, the form starts the scanner at once.
        val scanner = shadowOf(form).nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, scanner.component!!.className)
        shadowOf(form).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra("result", "不是设备标签"))
        // Neither result is a device label, so the type stays empty, as the submit toast below
        // shows.
        shadowOf(form).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra("result", "WIFI:S:office;T:WPA;P:12345678;;"))
        tap(form.findViewById(R.id.tv_submit))
        assertEquals("请扫码获取设备类型", toast())
        // a label without its brand id and type: what it names is still filled in
        shadowOf(form).receiveResult(scanner, Activity.RESULT_OK,
            Intent().putExtra("result", "http://www.device-label.example/sheBeiAdd?biaoTi=感温探测器&diZhi=R-2"))
        assertEquals(listOf("感温探测器", "R-2"), listOf(text(form, R.id.tvEquipType), text(form, R.id.tvEquipNumber)))

        tap(form.findViewById(R.id.img_scan))
        // A new scan with a full label replaces the partial one.
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("result", label("R-1")))
        tap(form.findViewById(R.id.tv_submit))
        // Submit checks run in order: device type, then position, then lower limit.
        assertEquals("请选择设备位置", toast())
        pickPlace(form)
        tap(form.findViewById(R.id.tv_submit))
        assertEquals("请输入下限", toast())
        type(form, R.id.tvLowNumber, "0")
        type(form, R.id.tvHighNumber, "60")
        tap(form.findViewById(R.id.tv_submit))
        // R-1 already belongs to this project, so the server refuses the add and the count stays
        // 1.
        until { toast() == "该设备已添加" }
        assertEquals(1, DeviceApi.devices.count { it.xmid == xmid })
    }

    @Test
    fun e6EditThenDeleteADevice() {
        val xmid = addProject("一号楼")
        val id = addDevice(xmid, "M-1")
        val a = open(DeviceListActivity::class.java, DeviceListActivity.XMID to xmid)
        // fragments is empty until the pager attaches its pages, hence the isNotEmpty guard.
        until { a.fragments.isNotEmpty() && rows(a.fragments[0].requireView().rv(), R.id.num) == listOf("编号：M-1") }
        val list = a.fragments[0].requireView().rv()
        tap(a.findViewById(R.id.rightTitle))
        // rightTitle opens an empty add form; its intent is consumed here so the edit form is the
        // next one read.
        assertEquals(AddProDeviceActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        tap(row(list, 0, R.id.tv_edit))
        val form = next(a, AddProDeviceActivity::class.java)
        // The form loads the device asynchronously; 60 is addDevice's default upper limit.
        until { text(form, R.id.tvHighNumber) == "60" }
        assertEquals(listOf("探测器", "一层大厅", "安盾"), listOf(R.id.tvEquipType, R.id.tvAddress, R.id.tvEquipPinPai).map { text(form, it) })
        type(form, R.id.tvHighNumber, "70")
        tap(form.findViewById(R.id.tv_submit))
        until { form.isFinishing }
        assertEquals("70", DeviceApi.devices.single { it.id == id }.zuiGao)

        tap(row(list, 0, R.id.tv_delete))
        confirm()
        until { rows(list, R.id.num).isEmpty() }
        assertTrue(DeviceApi.devices.none { it.id == id })
    }

    @Test
    fun e7MonitorShowsGaugesCurveAlarmsAndSendsACommand() {
        // A gas device (cata 3) with upper limit 25.
        val id = addDevice(addProject("一号楼"), "G-001", cata = "3", high = "25")
        // Readings 5, 8 and 30 in that order; the last, 30, is above 25, so the status reads as an
        // alarm.
        listOf("5", "8", "30").forEach { DeviceApi.report(id, "浓度", it, dianLiang = "80%", wangLuo = "4G") }
        val a = open(DeviceMonitorActivity::class.java, "DEVICE_ID" to id)
        // The value list shows only the latest reading.
        until { rows(a.rv(), R.id.lanMuZhi) == listOf("30") }
        assertEquals(listOf("报警", "4G", "剩余电量  80%"), listOf(R.id.zhuangTaiTxt, R.id.wangLuo, R.id.dianLiang).map { text(a, it) })
        val banner = a.findViewById<ConvenientBanner>(R.id.convenientBanner).getChildAt(0) as RecyclerView
        assertEquals(View.VISIBLE, row(laidOut(banner), 0, R.id.dashBoard).visibility)
        val chart = a.findViewById<LineChart>(R.id.chart)
        // The curve holds all three readings in report order.
        until { chart.data?.dataSets?.single()?.entries?.map { it.y } == listOf(5f, 8f, 30f) }
        assertEquals(listOf("浓度曲线图"), rows(a.rv(R.id.bt_recycler), R.id.item_title))

        assertEquals(listOf("关阀"), rows(a.rv(R.id.xiaFa_ry), R.id.content))
        tap(a.rv(R.id.xiaFa_ry).getChildAt(0))
        until { a.supportFragmentManager.fragments.any { it is DeviceContentDialog } }
        val dialog = a.supportFragmentManager.fragments.filterIsInstance<DeviceContentDialog>().single()
        assertEquals("指令已下发：关阀", dialog.requireView().findViewById<TextView>(R.id.tv_content).text.toString())
        // Store records the command with the device id, the command name and value "0".
        assertEquals(listOf(id, "关阀", "0"), DeviceApi.commands.last().run { listOf(chuanGanId, xiaFaLeiXing, xiaFaZhi) })

        // Clearing the chart makes the wait below pass only when the tap reloads the curve.
        chart.clear() // the curve tab still loads its sensor's curve after the command
        // Called for its layout pass, so row 0 exists for the tap.
        rows(a.rv(R.id.bt_recycler), R.id.item_title)
        tap(row(a.rv(R.id.bt_recycler), 0, R.id.item_title))
        until { chart.data?.dataSets?.single()?.entries?.map { it.y } == listOf(5f, 8f, 30f) }
    }

    @Test
    fun e7SeveralCurvesInOneChartAndTheVideoPage() {
        val xmid = addProject("一号楼")
        val id = addDevice(xmid, "E-001", cata = "4", high = "300")
        // Index i gives timestamps 10:00:00 and 10:01:00 for the two rounds of readings.
        listOf("100" to "40", "120" to "45").forEachIndexed { i, (ma, c) ->
            DeviceApi.report(id, "剩余电流", ma, "2026-12-01 10:0$i:00")
            DeviceApi.report(id, "线缆温度", c, "2026-12-01 10:0$i:00")
        }
        val a = open(DeviceMonitorActivity::class.java, "DEVICE_ID" to id)
        val chart = a.findViewById<LineChart>(R.id.chart)
        until { chart.data?.dataSets?.size == 2 }
        // One data set per metric, in the order the metrics were first reported.
        assertEquals(listOf(listOf(100f, 120f), listOf(40f, 45f)), chart.data.dataSets.map { s -> s.entries.map { it.y } })
        assertEquals(listOf("剩余电流", "线缆温度"), rows(a.rv(R.id.chart_title_ry), R.id.item_chart_content))

        val cam = addDevice(xmid, "V-001", cata = "5")
        DeviceApi.report(cam, "实时视频", "http://www.video.example/live.m3u8")
        val v = open(DeviceMonitorActivity::class.java, "DEVICE_ID" to cam)
        val banner = v.findViewById<ConvenientBanner>(R.id.convenientBanner).getChildAt(0) as RecyclerView
        // Waits for the banner to lay out its single video page.
        until { laidOut(banner).childCount == 1 }
        val player = row(banner, 0, R.id.video) as StandardGSYVideoPlayer
        assertEquals(View.VISIBLE, player.visibility)
        assertEquals("http://www.video.example/live.m3u8", shadowOf(player.getChildAt(0) as VideoView).videoURIString)
        // The chart section is hidden for a video device.
        assertEquals(View.GONE, v.findViewById<View>(R.id.ll_tuBiao).visibility)
    }
}
