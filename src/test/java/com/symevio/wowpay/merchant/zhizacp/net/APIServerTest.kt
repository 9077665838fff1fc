/*
 * Runs APIServer's calls against the API replacement server with a session from loginFreshUser,
 * blocking on or testing the returned streams. It checks that session arguments go only to comapp
 * URLs and that a stale token posts TOKEN_FAILURE while the reply still reaches the caller. It
 * also checks that passwords and SMS codes stay out of URLs and that OkHttp logs no token. Two
 * calls running at once each get their own reply, and a reply cut short fails its call. The test
 * instance registers itself with EventBus around each test to collect LoginEvents.
 */
package com.symevio.wowpay.merchant.zhizacp.net

import apistub.ApiStub
import apistub.Store
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.event.LoginEvent
import com.symevio.wowpay.merchant.zhizacp.loginFreshUser
import com.symevio.wowpay.merchant.zhizacp.useApiStub
import okhttp3.OkHttpClient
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
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.SECONDS
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class APIServerTest {

    /**
     * LoginEvents received, in the order they were posted.
     */
    private val events = mutableListOf<LoginEvent>()

    /** Runs on the thread of the call whose reply flagged the token, before the reply is handed on. */
    @Volatile private var onTokenFailure: () -> Unit = {}

    /**
     * Records the event and then runs the hook, so a test can hold the posting thread after the
     * event is counted.
     */
    @Subscribe
    fun onLoginEvent(event: LoginEvent) {
        events.add(event)
        onTokenFailure()
    }

    @Before
    fun setUp() {
        // Registered before each test and unregistered after it, so an earlier test's instance
        // receives no later events.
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
        // The URL itself is the assertion message, so a failure shows it; token, userid and
        // sjBianMa must appear in this order.
        assertTrue(comapp, comapp.contains("token=${session.token}&userid=${session.userid}&sjBianMa=${App.getInstance().sjBianMa}"))
        // The version check, a non-comapp call, must carry no token.
        assertFalse(ApiStub.log.toList().last { it.contains("/comAppComBanBen") }.contains("token="))
    }

    @Test
    fun staleTokenPostsTheEventAndStillHandsTheReplyOn() {
        val session = loginFreshUser()
        // Logging in again issues a new token, so the saved one is stale.
        APIServer.api().appComLogin(session.phone, session.password, App.getInstance().sjBianMa).blockingFirst()

        // The stale call completes normally instead of erroring: exactly one TOKEN_FAILURE event,
        // then a reply with success false and the server's message.
        val response = APIServer.api().comList().blockingFirst()

        assertEquals(listOf(LoginEvent.TOKEN_FAILURE), events.map { it.state })
        assertFalse(response.success)
        assertEquals("登录已失效，请重新登录", response.message)
    }

    @Test
    fun passwordsAndSmsCodesGoInTheBodyAndNoCallIsLogged() {
        // Collects OkHttp's java.util.logging records; the list is synchronized because records
        // can come from OkHttp's threads.
        val logged = ArrayList<String>()
        val okLog = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { synchronized(logged) { logged += record.message } }
            override fun flush() {}
            override fun close() {}
        }
        okLog.addHandler(handler)
        // The handler is removed in finally, so a failed assertion does not leave it on the shared
        // logger for later tests.
        val s = try {
            loginFreshUser().also { s ->
                val api = APIServer.api()
                api.comList().blockingFirst()
                // duanXinToken gives the token for the SMS request, duanXin gives the sessionId,
                // and the code is read from the stub's Store for the password change.
                val sessionId = api.duanXin(s.phone, api.duanXinToken().blockingFirst().token).blockingFirst().sessionId
                assertTrue(api.updatePassword(s.phone, "pw777777", Store.lastCode(s.phone)!!, sessionId).blockingFirst().success)
            }
        } finally {
            okLog.removeHandler(handler)
        }

        assertEquals("pw777777", Store.users[s.phone]!!.password)
        // Registration, login and the password change are matched by the phone number in their
        // query strings; all three must be found, and none may carry password= or duanXinMa=, so
        // those values went in the body.
        val urls = ApiStub.log.toList().filter { Regex("/(zhuCe|appComLogin|updatePassword)\\?.*=${s.phone}").containsMatchIn(it) }
        assertEquals(3, urls.size)
        assertTrue(urls.toString(), urls.none { "password=" in it || "duanXinMa=" in it })
        // No collected log message may contain the session token.
        assertEquals(emptyList<String>(), synchronized(logged) { logged.filter { s.token in it } })
    }

    @Test
    fun callsRunningTogetherEachGetTheirOwnReply() {
        val session = loginFreshUser()
        APIServer.api().appComLogin(session.phone, session.password, App.getInstance().sjBianMa).blockingFirst() // the saved token is stale
        val held = CountDownLatch(1)
        val released = CountDownLatch(1)
        // The hook clears itself first, so only the first token failure blocks; it signals held
        // and then waits up to 10 s on the thread delivering the stale reply.
        onTokenFailure = { onTokenFailure = {}; held.countDown(); released.await(10, SECONDS) }

        // The stale call has read its reply and waits; another call runs beside it meanwhile.
        val stale = APIServer.api().comList().test()
        assertTrue(held.await(10, SECONDS))
        val other = APIServer.api().AppBanBen().test()
        // OkHttp's dispatcher is allowed two running calls, so the second call can finish while
        // the stale one is still held.
        APIServer.dispatcher.maxRequests = 2
        assertTrue(other.awaitTerminalEvent(10, SECONDS))
        released.countDown()
        // Once released, the stale call must end with its own token-failure message, not with the
        // other call's reply.
        assertTrue(stale.awaitTerminalEvent(10, SECONDS))

        assertEquals("登录已失效，请重新登录", stale.values().single().message)
    }

    @Test
    fun aReplyThatBreaksOffFailsTheCall() {
        loginFreshUser()
        APIServer.api().AppBanBen().blockingFirst() // a whole reply before
        // Port 0 takes any free port, with a backlog of one on the loopback address only.
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread {
            server.accept().use { socket ->
                val request = socket.getInputStream().bufferedReader()
                // Reads request header lines until the blank line that ends them, or the end of
                // the stream.
                while (!request.readLine().isNullOrEmpty()) Unit
                // Promises 100 body bytes, sends ten and then closes the socket as use ends, so
                // the body is cut short.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"success\"".toByteArray())
            }
        }
        // init rebuilds the client for the host set just before, so the next call goes to this
        // socket.
        System.setProperty("api.host", "http://127.0.0.1:${server.localPort}/")
        APIServer.init()
        try {
            // The cut reply must fail the call with an IOException; finally closes the socket and
            // points api.host back at the stub for later tests.
            APIServer.api().AppBanBen().test().awaitDone(10, SECONDS).assertError(IOException::class.java)
        } finally {
            server.close()
            useApiStub()
        }
    }
}
