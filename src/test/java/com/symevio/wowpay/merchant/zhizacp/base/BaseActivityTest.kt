/*
 * Checks three things BaseActivity adds, using a bare subclass: a token-failure LoginEvent clears
 * the saved session and opens the login screen, the loading image is counted so it stays up until
 * every show has its hide, and a refused response is toasted and ends the loading. JUnit makes a
 * new instance of the class for each test, so the field initialisers build a fresh activity every
 * time.
 */
package com.symevio.wowpay.merchant.zhizacp.base

import android.view.View
import android.widget.ImageView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse
import com.symevio.wowpay.merchant.zhizacp.event.LoginEvent
import com.symevio.wowpay.merchant.zhizacp.page.login.LoginActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    /**
     * Uses a platform list-item layout and does nothing in initView, so only what BaseActivity
     * adds is under test.
     */
    class PlainActivity : BaseActivity() {
        override fun getContentView() = android.R.layout.simple_list_item_1
        override fun initView() {}
    }

    private val activity = Robolectric.buildActivity(PlainActivity::class.java).setup().get()
    /**
     * Looked up on the whole window, because the platform content layout has no such view; a
     * missing view would fail the first access to it.
     */
    private val loading = activity.findViewById<ImageView>(R.id.layout_loading_img)

    @Test
    fun tokenFailureDropsTheStoredSessionAndOpensTheLoginScreen() {
        PreferenceUtil.saveToken("tk1")
        PreferenceUtil.saveUserType("0")
        PreferenceUtil.saveCuserId("c1")

        // The LoginEvent is posted, and the main looper is then idled so any work the post left on
        // the main thread runs before the checks.
        EventBus.getDefault().post(LoginEvent(LoginEvent.TOKEN_FAILURE))
        ShadowLooper.idleMainLooper()

        // The three values saved above are expected back as empty strings, not null.
        assertEquals("", App.getInstance().token)
        assertEquals("", App.getInstance().cuserId)
        assertEquals("", App.instance.USER_TYPE)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun loadingStaysUntilEveryShowIsHidden() {
        // Trace of the count: show, show, hide leaves 1 and the image stays visible; a second hide
        // reaches 0 and hides it; a third hide at 0, followed by one show, must still make it
        // visible, so a hide at 0 cannot push the count below zero.
        activity.showLoading(LOADING_BLOCK_ALL)
        activity.showLoading(LOADING_BLOCK_ALL)
        activity.hideLoading()
        assertEquals(View.VISIBLE, loading.visibility)

        activity.hideLoading()
        assertEquals(View.GONE, loading.visibility)
        activity.hideLoading()
        activity.showLoading(LOADING_BLOCK_ALL)
        assertEquals(View.VISIBLE, loading.visibility)
    }

    @Test
    fun refusalIsToastedAndEndsTheLoading() {
        activity.showLoading(LOADING_BLOCK_ALL)
        // Only the message is set, and checkResponseWithToast is expected to treat this response
        // as a refusal.
        val refusal = BaseResponse().apply { message = "手机号已注册" }

        assertFalse(activity.checkResponseWithToast(refusal))
        assertEquals("手机号已注册", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, loading.visibility)
    }
}
