/*
 * Checks the click extension's guard. Two immediate taps count once, a tap 499 ms later is still
 * ignored and one at 500 ms counts. With click(view, 0L), every tap counts.
 */
package com.symevio.wowpay.merchant.zhizacp.utils.ext

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ClickTest {

    @Test
    fun tapsCloserThanTheIntervalCountOnce() {
        val context = RuntimeEnvironment.getApplication()
        val button = View(context)
        var taps = 0
        button.click { taps++ }

        button.performClick()
        button.performClick()
        assertEquals(1, taps)
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS)
        button.performClick()
        assertEquals(1, taps)
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
        button.performClick()
        assertEquals(2, taps)

        val row = View(context)
        var rowTaps = 0
        // An interval of 0 disables the guard, so two immediate taps give 2.
        click(row, 0L) { rowTaps++ }
        row.performClick()
        row.performClick()
        assertEquals(2, rowTaps)
    }
}
