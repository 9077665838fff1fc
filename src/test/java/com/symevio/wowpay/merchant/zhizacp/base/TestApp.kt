package com.symevio.wowpay.merchant.zhizacp.base

import org.greenrobot.eventbus.EventBus

/**
 * Robolectric uses this in place of App (found by its name, "Test" + App). Screens of earlier tests are
 * never destroyed and stay registered with EventBus; each test starts with a fresh EventBus, so they
 * don't answer its events.
 */
class TestApp : App() {
    override fun onCreate() {
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }
}
