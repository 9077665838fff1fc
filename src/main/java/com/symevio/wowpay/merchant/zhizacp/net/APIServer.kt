/*
 * Builds one Retrofit client for APIFace and hands it out through api(); init() must run first,
 * because api and dispatcher are both lateinit. Each call passes through the interceptors in
 * order. addTokenArgument adds login query parameters to "comapp" URLs and then reads the whole
 * response body through isTokenExpired. It posts a LoginEvent on EventBus when the server flags
 * the token and returns a copy of the response rebuilt from the saved text. addDispatcher then
 * limits the shared dispatcher to one running call. The credentials are read from App.instance
 * each time a request is sent, so a new login applies to the next request.
 */
package com.symevio.wowpay.merchant.zhizacp.net

import android.content.pm.ApplicationInfo
import com.google.gson.Gson
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse
import com.symevio.wowpay.merchant.zhizacp.event.LoginEvent
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.greenrobot.eventbus.EventBus
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

object APIServer {
    /**
     * Set only by init(); calling api() before init() throws UninitializedPropertyAccessException.
     */
    private lateinit var api: APIFace
    private var sjBianMa: String? = null
    // Per thread, so calls running at the same time each rebuild their response from their own body.
    private val resultStr = ThreadLocal<String>()

    /**
     * Shared with addDispatcher, which reads its running calls and changes its maxRequests at
     * request time.
     */
    lateinit var dispatcher: Dispatcher

    fun init() {

        dispatcher = Dispatcher()
        // Interceptors run in the order added: token parameters go on before the dispatcher cap,
        // and logging sees the final request. Only a debuggable build logs, as the URLs carry the token.
        val okBuilder = OkHttpClient().newBuilder()
            .dispatcher(dispatcher)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain -> chain.proceed(chain.request()) }
            .addInterceptor { chain -> addTokenArgument(chain) }
            .addInterceptor { chain -> addDispatcher(chain) }
            .addInterceptor(HttpLoggingInterceptor().setLevel(
                if (App.instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) HttpLoggingInterceptor.Level.BODY
                else HttpLoggingInterceptor.Level.NONE))
        // The base URL comes from the api.host system property and falls back to the built-in
        // host. createAsync runs calls through enqueue, so every call goes through the
        // dispatcher's queue and its limit.
        api = Retrofit.Builder().baseUrl(System.getProperty("api.host", "https://www.merchant-api.example/")!!)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .client(okBuilder.build()).build().create(APIFace::class.java)
    }

    fun api(): APIFace {
        return api
    }

    @Throws(IOException::class) internal fun addDispatcher(chain: Interceptor.Chain): Response {
        val runningCallsList = dispatcher.runningCalls()
        for (i in runningCallsList.indices) {
            for (k in i + 1 until runningCallsList.size) {
                if (runningCallsList[i].request()
                        .url()
                        .encodedPathSegments() == runningCallsList[k].request()
                        .url()
                        .encodedPathSegments()
                ) {
                    break
                }
            }
        }
        // This is set on every request, so from the first request on the client runs one call at a
        // time. For example, a second enqueued call waits until the first one finishes.
        dispatcher.maxRequests = 1
        return chain.proceed(chain.request())
    }

    @Throws(IOException::class) internal fun addTokenArgument(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Only URLs containing "comapp" get the token, userid and sjBianMa parameters. Other URLs
        // are rebuilt unchanged.
        val url = if (request.url().toString().contains("comapp")) {
            request.url().newBuilder().addQueryParameter("token", App.instance.token)
                .addQueryParameter("userid", App.instance.loginUserId)
                .addQueryParameter("sjBianMa", App.instance.sjBianMa).build()
        } else {
            request.url().newBuilder().build()
        }
        val builder = request.newBuilder()
        builder.method(request.method(), request.body())
        builder.url(url)
        val newRequest = builder.build()
        val response = chain.proceed(newRequest)
        // Read before isTokenExpired uses up the body, so the rebuilt body keeps the server's
        // content type.
        val mediaType = response.body()!!.contentType()
        if (isTokenExpired(response)) {
            //token失效,请求登录
            EventBus.getDefault().post(LoginEvent(LoginEvent.TOKEN_FAILURE))
        }
        // A response body can be read only once, so this rebuilds it from the text isTokenExpired
        // saved and the caller still receives it. Even when the token has expired, the response is
        // still returned.
        return response.newBuilder().body(ResponseBody.create(mediaType, resultStr.get())).build()
    }

    /**
     * 响应体中token是否失效
     */
    private fun isTokenExpired(response: Response): Boolean {
        try {
            // Saved before the status check, so the body is kept for every status code and
            // addTokenArgument always has text to return.
            resultStr.set(response.body()!!.string())
            if (response.code() == 200) {
                val gson = Gson()
                // Only a 200 reply is parsed as BaseResponse, and a true tokenErrer marks the
                // token as expired.
                val dto = gson.fromJson(resultStr.get(), BaseResponse::class.java)
                if (dto.tokenErrer) {
                    return true
                }
            }
        } catch (e: IOException) {
            // A body that can't be read fails the call, so no response is rebuilt without it.
            throw e
        }

        return false
    }

    private fun getVersionName(): String {
        return App.instance.packageManager
            .getPackageInfo(App.instance.packageName, 0).versionName ?: ""
    }
}
