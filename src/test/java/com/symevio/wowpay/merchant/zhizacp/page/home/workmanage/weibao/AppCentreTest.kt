/*
 * Robolectric tests of the application-centre screens: duty clock-in and its monthly record,
 * training and study articles, the map place picker, patrol points and their NFC tags, patrols by
 * scan and by NFC, and online exams. Each test logs in a fresh user, seeds apistub objects such as
 * WorkApi contracts and AppCentreApi points, and opens screens with start, open or next, all of
 * which queue controllers for closeScreens. Location comes from the shadowed LocationManager after
 * gpsOn, and gpsUntil waits where a position must arrive. until polls while the main looper moves
 * 100 ms per step, and tap lets one second pass before clicking.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import apistub.ApiStub
import apistub.AppCentreApi
import apistub.Project
import apistub.Store
import apistub.WorkApi
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.chad.library.adapter.base.BaseQuickAdapter
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivityTest.PlainActivity
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.dialog.ClockResultDialog
import com.symevio.wowpay.merchant.zhizacp.gpsUntil
import com.symevio.wowpay.merchant.zhizacp.idleUntil
import com.symevio.wowpay.merchant.zhizacp.loginFreshUser
import com.symevio.wowpay.merchant.zhizacp.page.CommonWebViewActivity
import com.symevio.wowpay.merchant.zhizacp.page.LocationActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.clock.ClockActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.clock.ClockRecordActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location.AddLocationActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location.DingWeiDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location.DingWeiFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location.JianChaDingWeiActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location.XunChaDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location.XunJianFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam.ExamFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam.ExamRecordsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam.ExamResultActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam.OnlineExamActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam.StudyExamActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam.StudyFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.train.TrainActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.symevio.wowpay.merchant.zhizacp.view.CalendarView
import com.symevio.wowpay.merchant.zhizacp.view.MyMenu
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/** The application centre: clock-in, training, patrol points and patrols, study and exams, the map picker (G1–G8, K2). */
@RunWith(RobolectricTestRunner::class)
class AppCentreTest {
    /**
     * The Robolectric application. It builds intents, and next reads its shadow when no source
     * screen is given.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The system location manager. gpsOn and the clock test switch its GPS provider and its
     * location setting through its shadow.
     */
    private val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private val screens = mutableListOf<ActivityController<*>>()

    /** Closes the screens (and so their position updates), so that they leave nothing behind for the next tests. */
    @After
    fun closeScreens() = screens.forEach { runCatching { it.destroy() } }

    private fun <T : Activity> start(cls: Class<T>, intent: Intent?): T =
        Robolectric.buildActivity(cls, intent).also { screens += it }.setup().get()

    /**
     * Each pair becomes a String extra on an explicit intent for [cls].
     */
    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, String>): T =
        start(cls, Intent(app, cls).apply { extras.forEach { putExtra(it.first, it.second) } })

    /** The screen of class [cls] started (by [from], else by anyone), once it is. */
    private fun <T : Activity> next(cls: Class<T>, from: Activity? = null): T {
        // Intents are taken off the queue of [from], or of the application when [from] is null,
        // until one for [cls] appears; others pulled off on the way are dropped.
        var started: Intent? = null
        until {
            started = generateSequence { (from?.let { shadowOf(it) } ?: shadowOf(app)).nextStartedActivity }
                .firstOrNull { it.component?.className == cls.name }
            started != null
        }
        return start(cls, started)
    }

    private fun tap(v: View) {
        // A full second passes before the click, and the idle after it runs everything the click
        // posted before the test reads state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the double-tap guard
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun until(done: () -> Boolean) = idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    /**
     * The idle after the click lets the dialog's handler and the work it posts finish.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun count(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data.size
    private fun Activity.menu(id: Int) = findViewById<MyMenu>(id).endText
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * One second of looper time lets pending adapter updates bind before the view holder is read;
     * a missing row fails on the !!.
     */
    private fun row(rv: RecyclerView, i: Int): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Row [i] of the list inside row [r] (the nested lists of systems → devices → items, options). */
    private fun inner(r: View, i: Int) = row(r.findViewById(R.id.recycler), i)

    /** The list fragment of class [F] that the screen's pager made. */
    private inline fun <reified F : BasePageFragment<*>> FragmentActivity.list(): F {
        // Waits until the pager has made an F with a view; single then fails if there are two of
        // them.
        until { supportFragmentManager.fragments.any { it is F && it.view != null } }
        return supportFragmentManager.fragments.filterIsInstance<F>().single()
    }

    private fun BasePageFragment<*>.rv() = requireView().findViewById<RecyclerView>(R.id.recycler)

    /** A patrol point an administrator of company [c] set up in project [p], with items 101 and 201. */
    private fun point(c: String, p: Project, nfc: String = "NFC-${Store.newId()}") = AppCentreApi.XunJianDian(Store.newId(), c).apply {
        // pinglv "30" is shown as 每30天一次 in the patrol details. linkedMapOf keeps the items in
        // insertion order.
        xmid = p.id; biaoTi = "泵房"; weiZhi = "地下一层"; this.nfc = nfc; pinglv = "30"; items = linkedMapOf("101" to "", "201" to "")
        // Each call draws a fresh id and, unless a tag is passed, a fresh NFC tag built from it,
        // so points never share a tag by accident.
        AppCentreApi.dians += this
    }

    /** The privacy terms agreed (AMap locates nothing before), location granted, GPS on. */
    private fun gpsOn() {
        App.getInstance().agreePrivacy()
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true)
    }


    /**
     * A duty clock runs through no position, on-duty, off-duty, a confirmed update, the location
     * switch turned off, and the record entry.
     */
    @Test
    fun dutyClockInAndOut() {
        // A user of kind "0", to which WorkApi.contract gives a project whose site the screen
        // names.
        val s = loginFreshUser("0")
        val p = WorkApi.contract(s.cuserid) // 滨江花园小区
        gpsOn()
        val a = open(ClockActivity::class.java)
        until { a.text(R.id.xiangMu) == "滨江花园小区" }
        // Before a fix, the type text reads 正在定位 and no start time is recorded.
        assertEquals(listOf("正在定位", "08:30", "17:30", "未打卡"),
            listOf(R.id.daKaLeiXing, R.id.tv_start_time, R.id.tv_end_time, R.id.tv_start_clock_time).map { a.text(it) })
        tap(a.findViewById(R.id.ll_start)) // no position yet: the button does nothing
        // gpsUntil runs until the screen's x field is set, meaning it has a position.
        gpsUntil { a.x != "" }
        until { a.text(R.id.daKaLeiXing) == "上班打卡" }
        assertTrue(AppCentreApi.daKas.none { it.userid == s.userid })

        // Each ll_start tap moves the type text on, to 下班打卡 after the first clock and to 已打卡 after
        // the second; the first one also shows a ClockResultDialog under the tag ClockActivity.
        tap(a.findViewById(R.id.ll_start))
        until { a.text(R.id.daKaLeiXing) == "下班打卡" }
        assertTrue(a.supportFragmentManager.findFragmentByTag("ClockActivity") is ClockResultDialog)
        tap(a.findViewById(R.id.ll_start))
        until { a.text(R.id.daKaLeiXing) == "已打卡" }
        // A single DaKa record holds both times, which are shown in the two clock-time views, and
        // the screen's x is stored as x1.
        val d = AppCentreApi.daKas.single { it.userid == s.userid }
        assertEquals(listOf(p.id, d.shang, d.xia, "更新打卡", a.x), listOf(d.xmid, a.text(R.id.tv_start_clock_time),
            a.text(R.id.tv_end_clock_time), a.text(R.id.tv_shang_ban_bt), d.x1))

        tap(a.findViewById(R.id.tv_xia_ban_bt)) // 更新打卡, confirmed
        confirm()
        // The confirmed update shows up in the stub's request log as a daKaAdd carrying cata=22.
        until { ApiStub.log.toList().any { "daKaAdd" in it && "cata=22" in it } }
        shadowOf(lm).setLocationEnabled(false) // the phone's location switch off
        a.findViewById<View>(R.id.tv_shang_ban_bt).performClick() // before the GPS dialog the SDK's error brings
        confirm()
        // With location switched off, the confirmed update ends in the 请开启定位 toast.
        assertEquals("请开启定位", toast())

        tap(a.findViewById(R.id.rightTitle))
        val r = shadowOf(a).nextStartedActivity
        // The record entry passes the project name and id as extras.
        assertEquals(listOf(ClockRecordActivity::class.java.name, "滨江花园小区", p.id),
            listOf(r.component!!.className, r.getStringExtra(ClockRecordActivity.XIANG_MU), r.getStringExtra(ClockRecordActivity.XMID)))
    }

    /**
     * An owner sees its own company name with no drop-down and can open the record. A kind-"0"
     * user without a contract sees 暂无项目 and gets the no-data toast.
     */
    @Test
    fun clockInOfAnOwnerAndOfACompanyWithoutProjects() {
        val o = loginFreshUser("1")
        val a = open(ClockActivity::class.java)
        until { a.text(R.id.xiangMu) == Store.users[o.cuserid]!!.cname }
        assertEquals(View.GONE, a.findViewById<View>(R.id.down_img).visibility)
        tap(a.findViewById(R.id.rightTitle))
        assertEquals(ClockRecordActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        loginFreshUser("0")
        val w = open(ClockActivity::class.java)
        until { w.text(R.id.daKaLeiXing) == "暂无项目" }
        tap(w.findViewById(R.id.rightTitle))
        assertEquals("暂无数据！", toast())
    }

    @Test
    fun clockRecordByMonthAndDay() {
        val s = loginFreshUser("0")
        val p = WorkApi.contract(s.cuserid)
        // A clock record on the 3rd of last month, put straight into the stub list with an on-duty
        // time and an address.
        val earlier = LocalDate.now().minusMonths(1).withDayOfMonth(3)
        AppCentreApi.daKas += AppCentreApi.DaKa(s.userid, s.cuserid, p.id, earlier.toString())
            .apply { shang = "08:20:00"; diZhi1 = "江汉区沿江大道" }
        val r = open(ClockRecordActivity::class.java, ClockRecordActivity.TOU_XIANG to "", ClockRecordActivity.USER_NAME to "张三",
            ClockRecordActivity.XIANG_MU to p.site.biaoTi, ClockRecordActivity.XMID to p.id)
        until { r.text(R.id.tv_start_time) == "08:30" }
        assertEquals(listOf("张三", "滨江花园小区", "未打卡"), listOf(R.id.tv_user_name, R.id.tv_xiang_mu, R.id.tv_start_clock_time).map { r.text(it) })

        tap(r.findViewById(R.id.tv_month_sel))
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // DatePickerDialog months count from 0, hence monthValue - 1. Day 1 is chosen because
            // only the month matters.
            updateDate(earlier.year, earlier.monthValue - 1, 1)
            getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        val cal = r.findViewById<CalendarView>(R.id.calendarView)
        val day3 = Date.from(earlier.atStartOfDay(ZoneId.systemDefault()).toInstant())
        // getIndex gives the date's cell in the month grid. Week rows start at child 1 of the
        // calendar, so the cell is child 1 + index / 7 at column index % 7; for example, index 10
        // is child 2, column 3.
        val cell = cal.getIndex(day3).let { ((cal.getChildAt(1 + it / 7) as ViewGroup).getChildAt(it % 7) as TextView) }
        until { cell.currentTextColor == Color.parseColor("#1E88E5") } // a day with a record
        // The month label follows the yyyy.MM pattern.
        assertEquals(SimpleDateFormat("yyyy.MM").format(day3), r.text(R.id.tv_month_sel))
        tap(cell)
        // Tapping the day shows that day's clock time and address.
        until { r.text(R.id.tv_start_clock_time) == "打卡时间08:20:00" }
        assertEquals("江汉区沿江大道", r.text(R.id.tv_start_address))
    }

    @Test
    fun trainingIsSearchedAndOpensTheArticle() {
        loginFreshUser("1")
        val t = open(TrainActivity::class.java)
        val rv = t.findViewById<RecyclerView>(R.id.recycler)
        until { count(rv) == 4 }
        // The query is sent through onEditorAction with IME_ACTION_SEARCH, as the keyboard's
        // search key would send it.
        t.findViewById<EditText>(R.id.search_et).run { setText("巡查"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        until { count(rv) == 1 }
        tap(rv.findViewHolderForAdapterPosition(0)!!.itemView)

        val w = next(CommonWebViewActivity::class.java)
        // The web screen shows the article title as its header and loads the article by id.
        assertEquals("自动喷水灭火系统巡查要点", w.text(R.id.header_title))
        assertEquals("http://www.service.example/bangZhuShow?id=3", shadowOf(w.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    /** The camera listeners a screen gave the map (AMap 8.0.0 keeps them in its delegate's field v, by listener type). */
    @Suppress("UNCHECKED_CAST")
    private fun cameraListeners(aMap: AMap): List<AMap.OnCameraChangeListener> {
        // Each member is private, so isAccessible is set before reading. The delegate's method a
        // is called with the listener class's hashCode and returns the registered camera-change
        // listeners.
        val delegate = AMap::class.java.getDeclaredField("mapDelegate").apply { isAccessible = true }.get(aMap)
        val v = delegate.javaClass.getDeclaredField("v").apply { isAccessible = true }.get(delegate)
        return v.javaClass.getDeclaredMethod("a", Int::class.java).apply { isAccessible = true }
            .invoke(v, AMap.OnCameraChangeListener::class.java.hashCode()) as List<AMap.OnCameraChangeListener>
    }

    /** The place picked on the map: what LocationActivity hands back (address, latitude, longitude, altitude). */
    private fun picked(l: LocationActivity): List<String?> {
        // The confirm tap must finish with result code 9964. The four extras come back as strings
        // in the order address, latitude, longitude, altitude.
        tap(l.findViewById(R.id.tv_config))
        assertEquals(9964, shadowOf(l).resultCode)
        val d = shadowOf(l).resultIntent
        return listOf(LocationActivity.ADDRESS, LocationActivity.LATITUDE, LocationActivity.LONGITUDE, LocationActivity.ALTITUDE)
            .map { d.getStringExtra(it) }
    }

    @Test
    fun mapPickerReturnsThePlaceUnderTheCentre() {
        loginFreshUser("0")
        gpsOn()
        val host = open(PlainActivity::class.java)
        // TYPE_ADD opens the picker for a new place, and next reads the host's started queue.
        LocationActivity.open(host, "设备定位", LocationActivity.TYPE_ADD)
        val l = next(LocationActivity::class.java, host)
        assertEquals("设备定位", l.text(R.id.toolbarTitle))
        val aMap = l.findViewById<MapView>(R.id.map).map
        // mapCenterMarker is private and is read through reflection.
        val centre = LocationActivity::class.java.getDeclaredField("mapCenterMarker").apply { isAccessible = true }
        gpsUntil { centre.get(l) != null } // the centre marker comes with the first fix
        assertTrue(aMap.isMyLocationEnabled)

        // The user pans the map; without its native renderer the map moves nothing by itself, so the centre marker
        // is put where the pan leaves it and the camera-settled event goes to the listener the screen registered.
        (centre.get(l) as Marker).position = LatLng(30.51, 114.31)
        cameraListeners(aMap).forEach { it.onCameraChangeFinish(aMap.cameraPosition) }
        shadowOf(Looper.getMainLooper()).idle()
        // AMap's POI server answers with the nearest place (it can't be reached here).
        l.onPoiSearched(PoiResult.createPagedResult(null, null, null, null, 10, 1, arrayListOf(
            PoiItem("B0", LatLonPoint(30.51, 114.31), "江汉关", "沿江大道88号").apply {
                provinceName = "湖北省"; cityName = "武汉市"; adName = "江汉区"
            })), 1000)
        // The address joins province, city, district and the POI snippet with no separator. The
        // coordinates are those of the moved centre marker, and altitude comes back as 0.0.
        assertEquals(listOf("湖北省武汉市江汉区沿江大道88号", "30.51", "114.31", "0.0"), picked(l))
    }

    @Test
    fun mapPickerBeforeAFixAndWithAnEditedPlaceAndATypedAddress() {
        loginFreshUser("0")
        gpsOn()
        val host = open(PlainActivity::class.java)
        LocationActivity.open(host, "设备定位")
        assertEquals(listOf("", "0.0", "0.0", "0.0"), picked(next(LocationActivity::class.java, host))) // 确定 before any fix
        // TYPE_UPDATE with an address and coordinates prefills the screen; with no fix arriving,
        // those same values are handed back.
        LocationActivity.open(host, "设备定位", LocationActivity.TYPE_UPDATE, "旧地址", "30.4", "114.2", "12.0")
        val l = next(LocationActivity::class.java, host)
        assertEquals("旧地址", l.text(R.id.tv_address))
        l.onPoiSearched(null, 1802) // a failed search leaves the address
        // The address field is editable, and the typed text is what comes back.
        l.findViewById<EditText>(R.id.tv_address).setText("江汉关东侧")
        assertEquals(listOf("江汉关东侧", "30.4", "114.2", "12.0"), picked(l))
    }

    @Test
    fun patrolPointIsAddedEditedViewedAndDeleted() {
        val s = loginFreshUser("0")
        WorkApi.contract(s.cuserid) // 滨江花园小区: fire alarm (101-104) and hydrant (201, 202) systems
        val j = open(JianChaDingWeiActivity::class.java, JianChaDingWeiActivity.TITLE to "巡查点位")
        assertEquals("巡查点位", j.text(R.id.toolbarTitle))
        val f = j.list<DingWeiFragment>()
        tap(j.findViewById(R.id.rightTitle))
        val add = next(AddLocationActivity::class.java)
        val rv = add.findViewById<RecyclerView>(R.id.recycler)
        // Waits for the project menu and both system rows before any field is touched, because the
        // load clears the fields.
        until { add.menu(R.id.biaoTi) == "滨江花园小区" && count(rv) == 2 }
        assertEquals("新增巡查点位", add.text(R.id.toolbarTitle))
        // Submit is tried with each required field missing in turn. The name is typed after its
        // toast; field 0 stands for the place, which is filled through the picker result below.
        for ((field, text, said) in listOf(Triple(R.id.et_biaoTi, "1号楼消防控制室", "请输入点位名称"), Triple(0, "", "请选择位置"))) {
            tap(add.findViewById(R.id.tv_submit))
            assertEquals(said, toast())
            if (field != 0) add.type(field, text)
        }
        tap(add.findViewById(R.id.ll_location))
        // The picker never runs. Its result is delivered straight to the screen with code 9964 and
        // the address, latitude and longitude extras.
        val picker = shadowOf(add).nextStartedActivityForResult
        assertEquals(LocationActivity::class.java.name, picker.intent.component!!.className)
        shadowOf(add).receiveResult(picker.intent, 9964, Intent().putExtra(LocationActivity.ADDRESS, "江汉关东侧")
            .putExtra(LocationActivity.LATITUDE, "30.51").putExtra(LocationActivity.LONGITUDE, "114.31"))
        assertEquals("江汉关东侧", add.text(R.id.tv_weiZhi))
        tap(add.findViewById(R.id.tv_submit))
        // With the place set, the frequency is the next required field.
        assertEquals("请输入服务频次", toast())
        add.type(R.id.et_fuWuPinCi, "7"); add.type(R.id.et_nfc, "NFC-001"); add.type(R.id.et_shuoMing, "控制室门口")
        // The first btn_xianying tap shows system 0's nested lists, so the check boxes exist.
        tap(row(rv, 0).findViewById(R.id.btn_xianying))
        tap(inner(inner(row(rv, 0), 0), 1).findViewById(R.id.check_box)) // untick 102
        repeat(2) { tap(row(rv, 0).findViewById(R.id.btn_xianying)) } // hidden and shown again: 102 stays unticked
        tap(add.findViewById(R.id.tv_submit))
        until { add.isFinishing }
        assertEquals("添加成功", toast())
        val d = AppCentreApi.dians.single { it.cuserid == s.cuserid }
        // x stores the longitude 114.31 and y the latitude 30.51. items keeps every ticked item in
        // order, with 102 left out.
        assertEquals(listOf("1号楼消防控制室", "江汉关东侧", "NFC-001", "7", "114.31", "30.51", "控制室门口", listOf("101", "103", "104", "201", "202")),
            listOf(d.biaoTi, d.weiZhi, d.nfc, d.pinglv, d.x, d.y, d.shuoMing, d.items.keys.toList()))

        // The list fragment of the first screen reloads to show the new point.
        until { f.datas.size == 1 }
        // tv_edit opens the same add screen prefilled. Changing only the name updates the stub
        // point d in place.
        tap(row(f.rv(), 0).findViewById(R.id.tv_edit))
        val edit = next(AddLocationActivity::class.java)
        until { edit.text(R.id.et_biaoTi) == "1号楼消防控制室" }
        assertEquals(listOf("NFC-001", "7", "江汉关东侧"), listOf(R.id.et_nfc, R.id.et_fuWuPinCi, R.id.tv_weiZhi).map { edit.text(it) })
        edit.type(R.id.et_biaoTi, "1号楼控制室")
        tap(edit.findViewById(R.id.tv_submit))
        until { edit.isFinishing }
        assertEquals(listOf("修改成功", "1号楼控制室"), listOf(toast(), d.biaoTi))

        // Tapping the row itself opens the point read-only, with the frequency in its display form
        // and no submit button.
        tap(row(f.rv(), 0))
        val view = next(AddLocationActivity::class.java)
        until { view.text(R.id.et_fuWuPinCi) == "每7天一次" }
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_submit).visibility)
        // Deleting after the confirmation empties both the list and the stub.
        tap(row(f.rv(), 0).findViewById(R.id.tv_delete))
        confirm()
        until { f.datas.isEmpty() }
        assertTrue(AppCentreApi.dians.none { it.cuserid == s.cuserid })
    }

    /**
     * The owner, logged in last, sees the company's point without the row's operation bar and
     * cannot bind a tag already in use.
     */
    @Test
    fun ownerSeesTheCompanysPointsReadOnlyAndATagBindsOnePoint() {
        val w = loginFreshUser("0")
        val o = loginFreshUser("1")
        val d = point(w.cuserid, WorkApi.contract(w.cuserid, 0, o.cuserid))
        val j = open(JianChaDingWeiActivity::class.java, JianChaDingWeiActivity.TITLE to "巡查工作")
        val f = j.list<DingWeiFragment>()
        until { f.datas.size == 1 }
        assertEquals(View.GONE, row(f.rv(), 0).findViewById<View>(R.id.ll_caoZuo).visibility)

        tap(j.findViewById(R.id.rightTitle))
        val add = next(AddLocationActivity::class.java)
        until { add.menu(R.id.biaoTi) == "滨江花园小区" && count(add.findViewById(R.id.recycler)) == 2 } // loaded: it clears the fields
        // The picker's result is delivered for the intent that the location tap started.
        shadowOf(add).receiveResult(shadowOf(add).run { tap(add.findViewById(R.id.ll_location)); nextStartedActivityForResult.intent },
            9964, Intent().putExtra(LocationActivity.ADDRESS, "地下一层").putExtra(LocationActivity.LATITUDE, "30.5").putExtra(LocationActivity.LONGITUDE, "114.3"))
        add.type(R.id.et_biaoTi, "泵房东"); add.type(R.id.et_fuWuPinCi, "30"); add.type(R.id.et_nfc, d.nfc)
        tap(add.findViewById(R.id.tv_submit))
        // The stub refuses a tag already bound to another point and names that point's title, so
        // the count of points with the tag stays 1.
        until { toast() == "该NFC卡片已绑定点位：泵房" }
        assertEquals(1, AppCentreApi.dians.count { it.nfc == d.nfc })
    }

    @Test
    fun patrolByScanIsSubmittedAndShownInTheHistory() {
        val s = loginFreshUser("0")
        val d = point(s.cuserid, WorkApi.contract(s.cuserid))
        gpsOn()
        // DETAILS_SCAN with the point's id opens a new patrol of that point.
        val x = open(XunChaDetailsActivity::class.java, "类型" to XunChaDetailsActivity.DETAILS_SCAN,
            XunChaDetailsActivity.PROJECT_STR to "", XunChaDetailsActivity.ID to d.id)
        until { x.menu(R.id.menuDingWei) == "泵房" }
        assertEquals(listOf("扫码巡查", "滨江花园小区", "每30天一次"), listOf(R.id.weiBaoLeiXing, R.id.menuBiaoTi, R.id.menuFuWuPinCi).map { x.menu(it) })
        tap(x.findViewById(R.id.tv_submit))
        // Without a position yet, submit is refused with a toast.
        assertEquals("正在获取位置信息，请稍后提交！", toast())

        val rv = x.findViewById<RecyclerView>(R.id.recycler)
        tap(row(rv, 0).findViewById(R.id.btn_xianying))
        val item = inner(inner(row(rv, 0), 0), 0) // 101
        tap(item.findViewById(R.id.check_box))
        // The note opens through the clickable span in the item's title; the dialog it shows has
        // an EditText as its view.
        val note = item.findViewById<TextView>(R.id.tvBiaoTi) // a note after the tick redraws the row
        (note.text as Spanned).getSpans(0, note.text.length, ClickableSpan::class.java)[0].onClick(note)
        (shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).view as EditText).setText("指示灯正常")
        confirm()
        x.type(R.id.et_shuoMing, "压力正常")
        // Submit works only after a longitude other than "0" is saved, as the earlier refused tap
        // shows.
        gpsUntil { PreferenceUtil.loadLongitude() != "0" }
        tap(x.findViewById(R.id.tv_submit))
        until { x.isFinishing }
        assertEquals("提交成功", toast())
        val p = AppCentreApi.xunJians.single { it.cuserid == s.cuserid }
        // Only the ticked item 101 is stored, with the note as its value.
        assertEquals(listOf("扫码巡查", mapOf("101" to "指示灯正常"), "压力正常"), listOf(p.leiXing, p.items, p.shuoMing))

        // After submitting, the patrol list screen is started and is taken from the application's
        // queue.
        val j = next(JianChaDingWeiActivity::class.java)
        assertEquals("巡查点位", j.text(R.id.toolbarTitle))
        val f = j.list<XunJianFragment>()
        until { f.datas.size == 1 }
        tap(row(f.rv(), 0))
        val h = next(XunChaDetailsActivity::class.java)
        until { h.menu(R.id.menuDingWei) == "泵房" }
        // The history entry shows the saved remark and no submit button.
        assertEquals(listOf("压力正常", View.GONE), listOf(h.text(R.id.et_shuoMing), h.findViewById<View>(R.id.tv_submit).visibility))
    }

    @Test
    fun pointDetailsShowTheItemsItChecks() {
        val s = loginFreshUser("0")
        val d = point(s.cuserid, WorkApi.contract(s.cuserid))
        val host = open(PlainActivity::class.java)
        DingWeiDetailsActivity.open(host, "巡查点位", "滨江花园小区", d.id)
        val x = next(DingWeiDetailsActivity::class.java, host)
        until { x.menu(R.id.menuDingWei) == "泵房" }
        val rv = x.findViewById<RecyclerView>(R.id.recycler)
        tap(row(rv, 0).findViewById(R.id.btn_xianying))
        // The ticks follow the point's items: 101 is in it, 201 is not, so only the first box is
        // checked.
        assertEquals(listOf(true, false), (0..1).map { inner(inner(row(rv, 0), 0), it).findViewById<CheckBox>(R.id.check_box).isChecked })
    }

    @Test
    fun patrolByNfcFindsThePointOfTheTag() {
        val s = loginFreshUser("0")
        val d = point(s.cuserid, WorkApi.contract(s.cuserid))
        App.getInstance().agreePrivacy()
        val unknown = open(XunChaDetailsActivity::class.java, "类型" to XunChaDetailsActivity.DETAILS_NFC, XunChaDetailsActivity.PROJECT_STR to "",
            XunChaDetailsActivity.ID to "NFC-X")
        // An unbound tag gets a toast, and the content stays INVISIBLE.
        until { toast() == "该NFC卡片未绑定巡查点位" }
        assertEquals(View.INVISIBLE, unknown.findViewById<View>(R.id.ll_content).visibility)
        val x = open(XunChaDetailsActivity::class.java, "类型" to XunChaDetailsActivity.DETAILS_NFC, XunChaDetailsActivity.PROJECT_STR to "",
            XunChaDetailsActivity.ID to d.nfc)
        // A bound tag loads its point, and the tag is shown in menuNfc.
        until { x.menu(R.id.menuNfc) == d.nfc }
        assertEquals(listOf("NFC巡查", "泵房"), listOf(x.menu(R.id.weiBaoLeiXing), x.menu(R.id.menuDingWei)))
    }

    @Test
    fun studyOpensTheArticle() {
        loginFreshUser("1")
        val f = open(StudyExamActivity::class.java).list<StudyFragment>()
        // Three articles; the title of row 1 opens the web view with that article's id in its URL.
        until { f.datas.size == 3 }
        tap(row(f.rv(), 1).findViewById(R.id.tv_biaoTi))
        val w = next(CommonWebViewActivity::class.java)
        assertEquals("消防设施操作员职业技能要求", w.text(R.id.header_title))
        assertEquals("http://www.service.example/bangZhuShow?id=12", shadowOf(w.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun examIsMarkedOnTheServerAndRecorded() {
        val s = loginFreshUser("0")
        val f = open(StudyExamActivity::class.java).list<ExamFragment>()
        until { f.datas.size == 2 }
        tap(row(f.rv(), 0).findViewById(R.id.tv_start))
        val e = next(OnlineExamActivity::class.java)
        val q = e.findViewById<RecyclerView>(R.id.recycler)
        // Five questions. The answers below leave three right and two wrong, and the score is
        // checked both on the result screen and in the stub's record.
        until { count(q) == 5 }
        assertEquals("1、[单选]手提式干粉灭火器压力表指针应在哪个区域？", row(q, 0).findViewById<TextView>(R.id.guiIndex).text.toString())
        tap(inner(row(q, 0), 1).findViewById(R.id.check_box)) // B, right
        listOf(0, 1, 3).forEach { tap(inner(row(q, 1), it).findViewById(R.id.check_box)) } // ABD, right
        // The true/false options sit under recycler_check. inner is handed that view and looks up
        // the option list inside it.
        tap(inner(row(q, 2).findViewById(R.id.recycler_check), 0)) // 正确, wrong
        tap(inner(row(q, 3), 0).findViewById(R.id.check_box)) // A of AB, wrong
        row(q, 4).findViewById<EditText>(R.id.wenDang).setText("立即报警，组织疏散") // holds the keyword, right
        tap(e.findViewById(R.id.tv_config))
        val r = next(ExamResultActivity::class.java)
        assertEquals("60", r.text(R.id.deFen))
        assertEquals(60, AppCentreApi.jiLus.single { it.userid == s.userid }.deFen)

        // After the exam, the exam row turns to leiXing 1 and shows the score with a retake label.
        until { f.datas[0].leiXing == 1 }
        assertEquals(listOf("得分：60", "重新考试"), listOf(R.id.tv_deFen, R.id.tv_start).map { row(f.rv(), 0).findViewById<TextView>(it).text.toString() })
        // The records screen lists the one attempt with its score.
        tap(f.requireView().findViewById(R.id.ll_exam_records))
        val rec = next(ExamRecordsActivity::class.java).findViewById<RecyclerView>(R.id.recycler)
        until { count(rec) == 1 }
        assertEquals("考试得分：60", row(rec, 0).findViewById<TextView>(R.id.deFen).text.toString())
    }
}
