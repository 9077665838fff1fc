/*
 * Each test logs in a fresh user on the API replacement server, starts MainActivity through main()
 * and drives it by tapping tabs and menu rows, posting sticky PushBean events and sending NFC
 * intents. The stub's stores (Store, AccountApi, DeviceApi and others) are changed first to set
 * the scene and are read afterwards to check what the screens sent. Replies arrive on other
 * threads, so waits use idleUntil or gpsUntil, not a single idle. Every screen started through
 * start() is recorded and destroyed after the test.
 */
package com.symevio.wowpay.merchant.zhizacp.page

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import apistub.AccountApi
import apistub.AppCentreApi
import apistub.ApiStub
import apistub.DeviceApi
import apistub.FileApi
import apistub.MineApi
import apistub.Store
import apistub.WorkApi
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.dialog.HomeHuoZaiBaoJingDialog
import com.symevio.wowpay.merchant.zhizacp.dialog.LoginProtoolsDialog
import com.symevio.wowpay.merchant.zhizacp.entity.PushBean
import com.symevio.wowpay.merchant.zhizacp.gpsUntil
import com.symevio.wowpay.merchant.zhizacp.idleUntil
import com.symevio.wowpay.merchant.zhizacp.loginFreshUser
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.MineFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.feedback.MyFeedbackActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info.MyInfoActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location.AddLocationActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location.XunChaDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.login.LoginActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * The main screen: its five tabs and the mine tab's summary (H1), customer service (H24), logging out (A6), the
 * update check (B4), an NFC maintenance tag (B3) and a real-time alarm push (F7).
 */
@RunWith(RobolectricTestRunner::class)
class StartMainTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every controller made by start(); closeScreens pauses, stops and destroys those that are not
     * already destroyed.
     */
    private val controllers = ArrayList<ActivityController<out Activity>>()

    private fun <T : Activity> start(cls: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(cls).also { controllers += it }.setup()

    @After
    fun closeScreens() = controllers.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }

    /** The main screen as the login opens it, the terms agreed earlier and the permissions granted. */
    private fun main(): ActivityController<MainActivity> {
        // The terms are agreed before the screen starts, so MainActivity opens with no consent
        // dialog, as it does after login.
        App.getInstance().agreePrivacy()
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA)
        return start(MainActivity::class.java)
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Waits up to idleUntil's default 30 s for a started activity, then takes it off the queue, so
     * the next call reads the one after it.
     */
    private fun next(a: Activity): Intent {
        idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity
    }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * single() fails if the screen holds no fragment of the type or more than one.
     */
    private inline fun <reified T : Fragment> MainActivity.fragment() = supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** The tab bar's tabs (the navigation bar stand-in: content, line, bar). */
    private fun MainActivity.tabs() = (findViewById<ViewGroup>(R.id.navigationBar).getChildAt(2) as ViewGroup).let { bar ->
        (0 until bar.childCount).map { bar.getChildAt(it) as ViewGroup }
    }

    /** Opens the mine tab and waits for the profile; answers its menu. */
    private fun MainActivity.mineMenu(): RecyclerView {
        // Index 4 is 我的, the fifth title checked in the first test.
        tabs()[4].performClick()
        ShadowLooper.idleMainLooper()
        val mine = fragment<MineFragment>().requireView()
        // The profile comes back from the server on another thread, so the name is waited for
        // before the menu is used.
        idleUntil { mine.text(R.id.tv_user_name) != "" }
        return mine.findViewById(R.id.recycler)
    }
    /**
     * The row must already be bound, or the !! fails the test.
     */
    private fun RecyclerView.tap(row: Int) = findViewHolderForAdapterPosition(row)!!.itemView.performClick()

    @Test
    fun fiveTabsAndTheMineTabsAccountSummaryAndServiceNumber() {
        val s = loginFreshUser()
        // Set on the stub's user record before the main screen loads the profile, so the mine tab
        // must show it.
        Store.users[s.phone]!!.cname = "江城消防维保"
        val m = main().get()
        // Each tab's second child is its title TextView.
        assertEquals(listOf("消息", "设备管理", "工作管理", "智筑馆", "我的"), m.tabs().map { (it.getChildAt(1) as TextView).text })
        val menu = m.mineMenu()
        val mine = m.fragment<MineFragment>().requireView()
        // The phone is masked as its first 3 and last 4 digits around four stars, e.g. 13812345678
        // gives 138****5678; the level shown is the first of MineApi.levels.
        assertEquals(listOf("江城消防维保", "${s.phone.take(3)}****${s.phone.takeLast(4)}", MineApi.levels[0]),
            listOf(R.id.tv_user_name, R.id.tv_phone, R.id.dengJiTxt).map { mine.text(it) })
        // Nine rows; the tests use row 5 (检查更新), row 6 (联系客服) and row 8 (退出登录).
        assertEquals(9, menu.adapter!!.itemCount)
        menu.tap(6) // 联系客服
        // A dial intent with a tel: URI for the stub's service number.
        next(m).run { assertEquals(Intent.ACTION_DIAL to "tel:${AccountApi.serviceTel}", action to data.toString()) }
    }

    @Test
    fun loggingOutFromTheMineTabOrTheProfile() {
        loginFreshUser()
        val m = main().get()
        // Logging out goes through LoginProtoolsDialog's confirm button; afterwards LoginActivity
        // is started, user type and token are empty, and the main screen is finishing.
        m.mineMenu().tap(8) // 退出登录
        ShadowLooper.idleMainLooper()
        m.fragment<LoginProtoolsDialog>().requireView().findViewById<View>(R.id.mtv_confirm).performClick()
        assertEquals(LoginActivity::class.java.name, next(m).component!!.className)
        assertEquals(listOf("", ""), App.getInstance().run { listOf(USER_TYPE, token) })
        assertTrue(m.isFinishing)

        // With no session a new main screen toasts and starts the login screen.
        val again = start(MainActivity::class.java).get() // no session: back to the login screen
        assertTrue(ShadowToast.showedToast("请先登录app"))
        assertEquals(LoginActivity::class.java.name, next(again).component!!.className)

        val s = loginFreshUser()
        // The back row in the profile screen's first fragment also logs out; the login intent is
        // read from the application, and the phone stays filled in on a fresh login screen.
        val info = start(MyInfoActivity::class.java).get()
        info.supportFragmentManager.fragments.first().requireView().findViewById<View>(R.id.ll_back).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("", App.getInstance().USER_TYPE)
        assertEquals(s.phone, start(LoginActivity::class.java).get().findViewById<TextView>(R.id.phoneEt).text.toString())
    }

    @Test
    fun updateCheckDownloadsANewVersionFromTheServer() {
        loginFreshUser()
        val m = main().get()
        val menu = m.mineMenu()
        // With only version 1 published, the check ends with this toast.
        menu.tap(5) // 检查更新: version 1 is current
        idleUntil { toast() == "暂时没有发现新版本" }

        // The version record with appType "0" is changed in place; the old values are kept and
        // restored in finally so later tests see version 1 again.
        val v = AccountApi.versions.first { it.appType == "0" }
        val old = Triple(v.versionCode, v.isMust, v.uploadUrl)
        // 3000 bytes published under a stub path, later compared byte for byte with the download.
        FileApi.files["upload/apk/zhizacp-2.apk"] = ByteArray(3000) { it.toByte() } // an administrator publishes version 2
        try {
            // uploadUrl is the stub's base address plus the path, and isMust "1" makes the update
            // required.
            v.versionCode = 2; v.isMust = "1"; v.uploadUrl = ApiStub.start() + "upload/apk/zhizacp-2.apk"
            ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS)
            menu.tap(5)
            // The update dialog appears after a server reply, so it is waited for before its
            // button is pressed.
            idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick() // 更新
            // After 更新 the APK is downloaded into the cache as update.apk and an install intent
            // with the APK MIME type is started.
            val install = next(m)
            assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install.action to install.type)
            assertTrue(FileApi.files["upload/apk/zhizacp-2.apk"]!!.contentEquals(java.io.File(m.cacheDir, "update.apk").readBytes()))

            // Cleared so the next wait sees the new dialog and not the one already shown.
            ShadowAlertDialog.reset()
            ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS)
            menu.tap(5)
            idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            // Declining a required update finishes the main screen.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick() // 暂不更新
            ShadowLooper.idleMainLooper()
            assertTrue(m.isFinishing) // the update is a must
        } finally {
            v.versionCode = old.first; v.isMust = old.second; v.uploadUrl = old.third
        }
    }

    @Test
    fun aManualUpdateCheckLeavesNoLocatingBehindThePausedScreen() {
        loginFreshUser()
        val c = main()
        // The manual check also asks for the permissions again.
        c.get().mineMenu().tap(5) // 检查更新 asks for the permissions again
        idleUntil { toast() == "暂时没有发现新版本" }
        c.pause()
        PreferenceUtil.saveLatitude("")
        // 20_000_000_000 ns is 20 s; the done condition ends the feeding at that point, well
        // before gpsUntil's own 60 s check.
        val end = System.nanoTime() + 20_000_000_000
        // Fixes are fed while the screen is paused; if any of them were saved, the latitude would
        // no longer be empty and the assertion below would fail.
        gpsUntil { PreferenceUtil.loadLatitude() != "" || System.nanoTime() > end }
        assertEquals("", PreferenceUtil.loadLatitude())
        // Resumed again before closeScreens pauses, stops and destroys the screen.
        c.resume()
    }

    /**
     * An NDEF-discovered intent carrying one URI record, as a scanned tag delivers it.
     */
    private fun tag(uri: String) = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
        .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(NdefMessage(NdefRecord.createUri(uri))))


    @Test
    fun anNfcTagAddsAPatrolPointOrOpensItsPatrol() {
        val s = loginFreshUser()
        // NFC hardware, the system feature and the enabled adapter are all set so that the main
        // screen handles the tag intents.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        val c = main()
        val m = c.get()
        // A tag with lanMu=work and an NFC value no point uses yet: after a position fix,
        // AddLocationActivity opens with that value as NFC_ID.
        c.newIntent(tag("https://www.merchant-api.example/app?lanMu=work&NFC=NFC-START-1"))
        gpsUntil { shadowOf(m).peekNextStartedActivity() != null }
        next(m).run {
            assertEquals(AddLocationActivity::class.java.name to "NFC-START-1", component!!.className to getStringExtra(AddLocationActivity.NFC_ID))
        }

        // A point carrying the tag's NFC value is added to the user's contract, so the same tag
        // now opens XunChaDetailsActivity with the value as ID.
        AppCentreApi.dians += AppCentreApi.XunJianDian(Store.newId(), s.cuserid).apply { // the tag's point, added
            xmid = WorkApi.contract(s.cuserid).id; biaoTi = "泵房"; nfc = "NFC-START-1"
        }
        c.newIntent(tag("https://www.merchant-api.example/app?lanMu=work&NFC=NFC-START-1"))
        gpsUntil { shadowOf(m).peekNextStartedActivity() != null }
        next(m).run {
            assertEquals(XunChaDetailsActivity::class.java.name to "NFC-START-1", component!!.className to getStringExtra(XunChaDetailsActivity.ID))
        }

        // A URI without these parameters is refused with a toast straight away, with no position
        // fix needed.
        c.newIntent(tag("https://www.merchant-api.example/app?id=5")) // a card of something else
        assertEquals("暂不支持该NFC卡片", toast())
    }

    @Test
    fun anAlarmPushIsConfirmedOrDismissedOrOpensItsPage() {
        val s = loginFreshUser()
        // One device and two alarms on it in the stub, so confirming and dismissing can be checked
        // on separate alarm records.
        val device = DeviceApi.Device(Store.newId(), s.cuserid, DeviceApi.now()).apply { biaoTi = "1号烟感" }
        DeviceApi.devices += device
        val alarms = List(2) { DeviceApi.Alarm(Store.newId(), device.id, 1, "烟雾浓度", "12", "高于上限8%", DeviceApi.now()) }
        DeviceApi.alarms += alarms
        val m = main().get()

        // Posted sticky so MainActivity receives the push as it registers; returns the view of the
        // screen's single alarm dialog.
        fun push(pushId: String, leiXing: String, id: String, btn1: String, btn2: String = ""): View {
            EventBus.getDefault().postSticky(PushBean(pushId, "1号烟感", "YG-001", "火灾报警", btn1, btn2, id, "1", leiXing = leiXing))
            ShadowLooper.idleMainLooper()
            return m.fragment<HomeHuoZaiBaoJingDialog>().requireView()
        }
        val first = push("p1-${s.phone}", "1", alarms[0].id, "确认", "忽略")
        // The dialog shows the title, device name and both button labels from the push.
        assertEquals(listOf("火灾报警", "1号烟感", "确认", "忽略"), listOf(R.id.biaoTi, R.id.sheBeiMingCheng, R.id.btn1, R.id.btn2).map { first.text(it) })
        // 确认 is sent to the server: a toast, and the first alarm's status in the stub becomes
        // 确认报警.
        first.findViewById<View>(R.id.btn1).performClick()
        idleUntil { toast() == "已确认报警，请尽快处理" }
        assertEquals("确认报警", alarms[0].zhuangTaiTxt)

        // 忽略 marks the second alarm as 误报.
        push("p2-${s.phone}", "1", alarms[1].id, "确认", "忽略").findViewById<View>(R.id.btn2).performClick()
        idleUntil { toast() == "已标记为误报" }
        assertEquals("误报", alarms[1].zhuangTaiTxt)

        // Type "4" with no id: its button opens MyFeedbackActivity.
        push("p3-${s.phone}", "4", "", "查看详情").findViewById<View>(R.id.btn1).performClick() // a reply to feedback
        assertEquals(MyFeedbackActivity::class.java.name, next(m).component!!.className)
    }

    @Test
    fun aSecondAlarmPushSoundsForItsOwnMinute() {
        val s = loginFreshUser()
        // Every media file reports 600,000 ms (ten minutes), so the sound never ends by itself
        // during the test.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        val m = main().get()
        // Reads the screen's private player by reflection to check its state.
        fun sound() = shadowOf(MainActivity::class.java.getDeclaredField("mMediaPlayer").apply { isAccessible = true }.get(m) as MediaPlayer)
        fun push(pushId: String) {
            EventBus.getDefault().postSticky(PushBean(pushId, "1号烟感", "YG-001", "火灾报警", "确认", "忽略", "", "1", leiXing = "1"))
            ShadowLooper.idleMainLooper()
        }
        // Trace: the first push sounds from 0 s and the second from 30 s; at 65 s the first minute
        // is over but the second runs to 90 s, so the player is still STARTED; at 95 s it has
        // reached END.
        push("s1-${s.phone}")
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        push("s2-${s.phone}")
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS) // the first push's minute is over, not the second's
        assertEquals(ShadowMediaPlayer.State.STARTED, sound().state)
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertEquals(ShadowMediaPlayer.State.END, sound().state)
    }
}
