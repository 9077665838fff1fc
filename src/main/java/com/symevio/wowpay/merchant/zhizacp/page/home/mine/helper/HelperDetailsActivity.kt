/*
 * Shows one help article, fetched by the id passed through open, which may carry a video address,
 * an HTML body and a title. A non-empty video address sets up and starts the GSY player, and
 * otherwise the player is hidden. A non-empty body is shown in the WebView as base64 data. The
 * lifecycle methods forward pause, resume and destroy to both the WebView and GSYVideoManager.
 * Back first leaves video full screen, then steps back in the WebView's history, and only then
 * closes the page.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.helper

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.Html
import android.util.Base64
import android.view.View
import android.webkit.WebView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.shuyu.gsyvideoplayer.GSYVideoManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_helper_details.*
import org.jetbrains.anko.startActivity
import java.net.URL

class HelperDetailsActivity : BaseActivity() {

    companion object {
        const val HELPER_ID = "helper_id"
        /**
         * The id travels as an Int extra under HELPER_ID; bangZhuShow falls back to 0 when it is
         * missing.
         */
        fun open(context: Context, helperId: Int) {
            context.startActivity<HelperDetailsActivity>(HELPER_ID to helperId)
        }
    }
    override fun getContentView(): Int {
        return R.layout.activity_helper_details
    }

    override fun initView() {
        bangZhuShow()
    }
    private fun initWebView(html : String) {
        // These settings are applied before loadData, so the first load of the body already runs
        // with DOM storage and JavaScript on.
        web_view.settings.domStorageEnabled = true
        web_view.settings.javaScriptEnabled = true
        web_view.settings.allowContentAccess = true
        web_view.settings.defaultTextEncodingName = "utf-8"
        // The body is HTML content itself, not an address; it goes in base64, so a '#' or '%' in it
        // is not read as part of a URL.
        web_view.loadData(Base64.encodeToString(html.toByteArray(), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64")
    }

    fun bangZhuShow() {
        compositeDisposable.add(APIServer.api().bangZhuShow(intent.getIntExtra(HELPER_ID,0))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (checkResponseWithToast(it)) {

                    // The player is hidden only when there is no address; otherwise setVideo sets
                    // it up and makes it visible.
                    if (it.shiPinDiZhi != "") {
                        setVideo(it.shiPinDiZhi)
                    } else {
                        video.visibility = View.GONE
                    }
                    // With an empty body the WebView keeps whatever visibility the layout gives
                    // it; it is shown only when there is content to load.
                    if(it.neiRong.isNotEmpty()) {
                        web_view.visibility = View.VISIBLE
                        initWebView(it.neiRong)
                    }
                    toolbarTitle.text = it.biaoTi
                }
            }, {
                ComErrorProcess.errorWithToastCloseLoading(this, it)
            }, {
                hideLoading()
            }))
    }
    fun loadDataWith(web : WebView, data : String) {
        web.settings.javaScriptEnabled = true
        // Puts a script ahead of the data that, once the page loads, limits every img to the page
        // width and sets its height to auto so it keeps its proportions.
        web.loadDataWithBaseURL("","<script type='text/javascript'> " +
                "window.onload = " +
                "function(){" +
                "var \$img = document.getElementsByTagName('img');" +
                "for(var p in  \$img){" +
                "\$img[p].style.maxWidth = '100%';" +
                " \$img[p].style.height ='auto'}" +
                "}" +
                "</script>" + data,"text/html","UTF-8",null)
    }
    private val handler = Handler()
    private fun setVideo(shiPinDiZhi: String) {
        video.setUp(shiPinDiZhi, true, "")
        // The full-screen button is wired by hand to switch the player into window full screen;
        // onBackPressed leaves that mode again.
        video.getFullscreenButton().setOnClickListener(View.OnClickListener {
            video.startWindowFullscreen(video.context, true, true)
        })
        // Playback is started before the view is made visible and before the player flags below
        // are set.
        video.startPlayLogic() //开始播放
        video.visibility = View.VISIBLE
        //全屏超出横屏就自旋转
        video.isAutoFullWithSize = true
        //音频焦点冲突时不释放
        video.isReleaseWhenLossAudio = false
        //全屏动画
        video.isShowFullAnimation = true
        video.setShowFullAnimation(false)
        // With the player's own back button hidden, leaving full screen goes only through
        // onBackPressed.
        video.getBackButton().setVisibility(View.GONE)
        video.setIsTouchWiget(false) //设置是否可以滑动调整
    }

    override fun onPause() {
        super.onPause()
        // The WebView and the shared video manager are paused together, so neither keeps running
        // while the page is hidden, and onResume restarts both.
        web_view.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        web_view.onResume()
        GSYVideoManager.onResume()
    }
    override fun onBackPressed() {
        // The order matters: full-screen video is left first, then WebView history is stepped
        // back, and the activity closes only when neither applies.
        if (video != null && video.isIfCurrentIsFullscreen) {
            video.onBackFullscreen()
            return
        } else if (web_view.canGoBack()) {
            web_view.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView and every player held by the shared GSYVideoManager, after the base
        // class has torn down.
        web_view.destroy()
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * Opens each image source as a blocking URL stream, so it cannot run on the main thread. Any
     * failure gives null, and a decoded image gets bounds of its own size: 200 by 100 pixels gives
     * 0, 0, 200, 100.
     */
    var imgGetter = object : Html.ImageGetter {
        override fun getDrawable(source: String): Drawable? {
            var drawable: Drawable? = null
            try {
                val stream = URL(source).openStream()
                drawable = Drawable.createFromStream(stream, "img")
            } catch (e: Exception) {
                return null
            }

            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.intrinsicWidth,
                    drawable.intrinsicHeight)
            }

            return drawable
        }
    }
}
