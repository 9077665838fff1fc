package com.symevio.wowpay.merchant.zhizacp.base

import com.luck.picture.lib.tools.DoubleUtils
import org.greenrobot.eventbus.EventBus

/**
 * Robolectric uses this in place of App (found by its name, "Test" + App). Screens of earlier tests are
 * never destroyed and stay registered with EventBus; each test starts with a fresh EventBus, so they
 * don't answer its events. Robolectric's clock starts again at each test, but the picture selector keeps its
 * last open time (to drop a double tap): it is forgotten, else a later test's picker would not open.
 */
class TestApp : App() {
    override fun onCreate() {
        // Both are reset before super.onCreate(), so whatever App registers or opens during its
        // start uses the fresh EventBus.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        super.onCreate()
    }
}
