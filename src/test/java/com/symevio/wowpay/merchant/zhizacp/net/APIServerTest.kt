package com.symevio.wowpay.merchant.zhizacp.net

import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.event.LoginEvent
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.sun.net.httpserver.HttpServer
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
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class APIServerTest {

    private lateinit var server: HttpServer
    private val queries = mutableMapOf<String, String?>()
    private var reply = """{"success":true}"""
    private val events = mutableListOf<LoginEvent>()

    @Subscribe
    fun onLoginEvent(event: LoginEvent) {
        events.add(event)
    }

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            queries[exchange.requestURI.path] = exchange.requestURI.rawQuery
            val body = reply.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("api.host", "http://127.0.0.1:${server.address.port}/")
        APIServer.init()
        PreferenceUtil.saveToken("tk1")
        PreferenceUtil.saveUserId("u1")
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        server.stop(0)
        System.clearProperty("api.host")
    }

    @Test
    fun sessionArgumentsGoOnlyToComappUrls() {
        APIServer.api().myXiangMu("c1", "").blockingFirst()
        APIServer.api().cityList().blockingFirst()

        val comapp = queries["/comapp/myXiangMu"]!!
        assertTrue(comapp, comapp.contains("token=tk1"))
        assertTrue(comapp, comapp.contains("userid=u1"))
        assertTrue(comapp, comapp.contains("sjBianMa=" + App.getInstance().sjBianMa))
        assertEquals("id=", queries["/cityList"])
    }

    @Test
    fun expiredTokenPostsTheEventAndStillHandsTheReplyOn() {
        reply = """{"success":false,"tokenErrer":true,"message":"登录已失效"}"""

        val response = APIServer.api().myXiangMu("c1", "").blockingFirst()

        assertEquals(listOf(LoginEvent.TOKEN_FAILURE), events.map { it.state })
        assertFalse(response.success)
        assertEquals("登录已失效", response.message)
    }
}
