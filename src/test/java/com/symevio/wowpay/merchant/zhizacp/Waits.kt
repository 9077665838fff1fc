package com.symevio.wowpay.merchant.zhizacp

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until the condition holds, so replies that come back on OkHttp's threads
 * reach the screen.
 */
fun idleUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
    val end = System.nanoTime() + timeoutMs * 1_000_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.nanoTime() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}
