package com.symevio.wowpay.merchant.zhizacp.net

import apistub.ApiStub
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.event.LoginEvent
import com.symevio.wowpay.merchant.zhizacp.loginFreshUser
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class APIServerTest {

    private val events = mutableListOf<LoginEvent>()

    @Subscribe
    fun onLoginEvent(event: LoginEvent) {
        events.add(event)
    }

    @Before
    fun setUp() {
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun sessionArgumentsGoOnlyToComappUrls() {
        val session = loginFreshUser()

        assertTrue(APIServer.api().comList().blockingFirst().success)
        APIServer.api().AppBanBen().blockingFirst()

        val comapp = ApiStub.log.toList().last { it.contains("/comapp/comList") }
        assertTrue(comapp, comapp.contains("token=${session.token}&userid=${session.userid}&sjBianMa=${App.getInstance().sjBianMa}"))
        assertFalse(ApiStub.log.toList().last { it.contains("/comAppComBanBen") }.contains("token="))
    }

    @Test
    fun staleTokenPostsTheEventAndStillHandsTheReplyOn() {
        val session = loginFreshUser()
        // Logging in again issues a new token, so the saved one is stale.
        APIServer.api().appComLogin(session.phone, session.password, App.getInstance().sjBianMa).blockingFirst()

        val response = APIServer.api().comList().blockingFirst()

        assertEquals(listOf(LoginEvent.TOKEN_FAILURE), events.map { it.state })
        assertFalse(response.success)
        assertEquals("登录已失效，请重新登录", response.message)
    }
}
