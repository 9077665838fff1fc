package com.symevio.wowpay.merchant.zhizacp.utils

import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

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
        phone.setText("  ")

        assertFalse(PublicUtils.checkInput(name, phone, address))
        assertEquals("请输入电话", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())

        phone.setText("13800000000")
        address.setText("一号楼")
        assertTrue(PublicUtils.checkInput(name, phone, address))
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun timeConversions() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))

        assertEquals("2020-09-13", TimeUtils.ms2Date(1_600_000_000))
        assertEquals("1970-01-02", TimeUtils.getDateToString(86_400_000))
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val hour = 3_600_000L
        assertEquals(1, TimeUtils.countDay(format.format(System.currentTimeMillis() + 36 * hour)))
        assertEquals(3, TimeUtils.countDay(format.format(System.currentTimeMillis() + 73 * hour)))
        assertEquals(0, TimeUtils.countDay(format.format(System.currentTimeMillis() - 50 * hour)))
    }
}
