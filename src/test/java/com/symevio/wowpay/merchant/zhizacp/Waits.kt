package com.symevio.wowpay.merchant.zhizacp

import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.os.SystemClock
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper until the condition holds, so replies that come back on OkHttp's threads
 * reach the screen.
 */
fun idleUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
    val end = System.nanoTime() + timeoutMs * 1_000_000
    while (true) {
        // Runs posted work before checking, so the condition sees replies already delivered.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // Throws IllegalStateException once the time is up.
        check(System.nanoTime() < end) { "condition not met in $timeoutMs ms" }
        // The pause gives OkHttp's threads time to post their replies.
        Thread.sleep(20)
    }
}

/**
 * Feeds the platform GPS fixes at 30.5, 114.3 until [done]: the AMap SDK (its privacy calls made) hears one after
 * a few seconds and passes it on.
 */
fun gpsUntil(done: () -> Boolean) {
    val lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
    shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true)
    // 60 s in nanoseconds.
    val end = System.nanoTime() + 60_000_000_000
    while (!done()) {
        check(System.nanoTime() < end) { "no position fix in 60 s" }
        shadowOf(lm).simulateLocation(Location(GPS_PROVIDER).apply {
            latitude = 30.5; longitude = 114.3; accuracy = 5f
            // Each fix carries the current times rather than those of the first.
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Moves the looper's clock on 200 ms per fix, so delayed work in the SDK comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(50)
    }
}
