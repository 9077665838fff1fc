package com.symevio.wowpay.merchant.zhizacp.utils.ext

import android.os.SystemClock
import android.view.View
import com.symevio.wowpay.merchant.zhizacp.R

/**
 * Taps closer together than this are taken as one.
 */
private const val CLICK_INTERVAL = 500L

/**
 * Runs block on a tap, unless the same view ran it less than time ms before.
 */
fun <T : View> T.click(time: Long = CLICK_INTERVAL, block: (T) -> Unit) {
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        val last = getTag(R.id.click_last_time) as Long?
        if (last == null || now - last >= time) {
            setTag(R.id.click_last_time, now)
            block(this)
        }
    }
}

@JvmName("clickView")
fun click(view: View, time: Long = CLICK_INTERVAL, block: (View) -> Unit) {
    view.click(time, block)
}

/**
 * The same guard against a double tap, for buttons that start something once.
 */
fun <T : View> T.clickWithTrigger(time: Long = CLICK_INTERVAL, block: (T) -> Unit) {
    click(time, block)
}
