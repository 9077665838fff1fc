package com.symevio.wowpay.merchant.zhizacp.page.home.device

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.widget.EditText
import android.widget.TextView
import apistub.DeviceApi
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.TestSession
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.idleUntil
import com.symevio.wowpay.merchant.zhizacp.loginFreshUser
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    private lateinit var me: TestSession

    @Before
    fun setUp() {
        me = loginFreshUser("0")
    }

    private fun addProject(name: String): String {
        check(APIServer.api().xiangMuAddOrUpdate(mapOf("cuserid" to me.cuserid, "biaoTi" to name, "diZhi" to "武汉",
            "x" to "114.3", "y" to "30.5", "z" to "")).blockingFirst().success)
        return DeviceApi.projects.last().id
    }

    /** GPS fixes at 30.5,114.3 until the screen's location util got one (it saves the latitude). */
    private fun gpsFix() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        PreferenceUtil.saveLatitude("")
        val end = System.nanoTime() + 60_000_000_000L
        while (PreferenceUtil.loadLatitude() == "") {
            check(System.nanoTime() < end) { "no GPS fix" }
            shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 30.5; longitude = 114.3; accuracy = 5f; time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
    }

    @Test
    fun e2AddProjectWaitsForTheFixThenSaves() {
        App.getInstance().agreePrivacy()
        val a = Robolectric.buildActivity(AddProjectActivity::class.java, Intent().putExtra("type", "添加项目")).setup().get()
        a.findViewById<TextView>(R.id.tv_submit).performClick()
        assertEquals("正在定位，请稍后提交！", ShadowToast.getTextOfLatestToast())
        gpsFix()
        a.findViewById<EditText>(R.id.biaoTi).setText("消防站")
        a.findViewById<TextView>(R.id.tv_submit).performClick()
        idleUntil { a.isFinishing }
        val p = DeviceApi.projects.last()
        println("PROJECT ${p.cuserid} ${p.biaoTi} ${p.diZhi} ${p.x} ${p.y}")
        assertEquals(listOf(me.cuserid, "消防站"), listOf(p.cuserid, p.biaoTi))
    }
}
