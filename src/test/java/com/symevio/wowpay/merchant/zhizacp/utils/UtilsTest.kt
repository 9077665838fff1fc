/*
 * Robolectric checks of PublicUtils' input check and image-path lookup, TimeUtils' date
 * conversions, and PayUtils' posting of Alipay results as PayEvents on EventBus. The default time
 * zone is saved when each test instance is built and restored after every test. pays collects
 * events only while the test object is registered.
 */
package com.symevio.wowpay.merchant.zhizacp.utils

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.widget.EditText
import com.symevio.wowpay.merchant.zhizacp.event.PayEvent
import com.symevio.wowpay.merchant.zhizacp.event.PayState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    /**
     * Captured before timeConversions switches the zone; without the restore, the Shanghai zone
     * would leak into later tests in the same JVM.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun checkInputStopsAtTheFirstEmptyFieldAndToastsItsHint() {
        val context = RuntimeEnvironment.getApplication()
        val (name, phone, address) = listOf("请输入名称", "请输入电话", "请输入地址").map {
            EditText(context).apply { hint = it }
        }
        name.setText("仓库")
        // Whitespace-only text counts as empty: checkInput returns false, toasts that field's hint
        // and stops, so the address field is never reported and exactly one toast is shown.
        phone.setText("  ")

        assertFalse(PublicUtils.checkInput(name, phone, address))
        assertEquals("请输入电话", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())

        phone.setText("13800000000")
        address.setText("一号楼")
        assertTrue(PublicUtils.checkInput(name, phone, address))
        // A passing check shows no toast, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun timeConversions() {
        // Fixed so that the calendar day of the timestamp does not depend on the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))

        // The argument is taken as seconds; read as milliseconds, 1,600,000,000 would fall under
        // three weeks after the epoch.
        assertEquals("2020-09-13", TimeUtils.ms2Date(1_600_000_000))
        assertEquals("2020-09-13", TimeUtils.getDateToString(1_600_000_000))
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val hour = 3_600_000L
        // The answers fit whole days remaining, rounded down: 36 h gives 1. 73 h rather than 72 h
        // keeps the count at 3 after the minute-only format drops the seconds. A time 50 h in the
        // past gives 0.
        assertEquals(1, TimeUtils.countDay(format.format(System.currentTimeMillis() + 36 * hour)))
        assertEquals(3, TimeUtils.countDay(format.format(System.currentTimeMillis() + 73 * hour)))
        assertEquals(0, TimeUtils.countDay(format.format(System.currentTimeMillis() - 50 * hour)))
    }

    /** A media provider whose rows name their file in the data column. */
    class MediaProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, columns: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf("/sdcard/DCIM/${uri.lastPathSegment}.jpg")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun aPlainContentUriGivesItsFilesPath() {
        // Registers the provider under this authority, so the picked URI below resolves to it.
        Robolectric.buildContentProvider(MediaProvider::class.java).create("com.example.media")
        val picked = Intent().setData(Uri.parse("content://com.example.media/images/5"))
        // A plain content URI is resolved by querying its DATA column, so segment 5 gives
        // /sdcard/DCIM/5.jpg.
        assertEquals("/sdcard/DCIM/5.jpg", PublicUtils.handleImageOnKitKat(RuntimeEnvironment.getApplication(), picked))
    }

    private val pays = ArrayList<PayState>()

    @Subscribe
    fun onPay(event: PayEvent) {
        pays += event.state
    }

    @Test
    fun everyAlipayResultIsPosted() {
        EventBus.getDefault().register(this)
        try {
            for (status in listOf("9000", "6001", "4000")) {
                // Each status is queued as a sdk_pay_flag message carrying a resultStatus map;
                // idling the looper handles them in order, mapping 9000, 6001 and 4000 to
                // WAN_CHEN, QU_XIAO and SHI_BAI.
                PayUtils.mHandler.obtainMessage(PayUtils.sdk_pay_flag, mapOf("resultStatus" to status)).sendToTarget()
            }
            ShadowLooper.idleMainLooper()
        } finally {
            // Unregistering in finally keeps this test object off the shared default bus even when
            // posting throws.
            EventBus.getDefault().unregister(this)
        }
        assertEquals(listOf(PayState.WAN_CHEN, PayState.QU_XIAO, PayState.SHI_BAI), pays)
    }
}
