/*
 * Checks CommonWebViewActivity when opened in two ways: from the agreement link in ProtoolsDialog,
 * which loads a URL under the title 用户协议, and through open() with HTML, which is loaded as data.
 * It also checks SimplePlayerActivity opened with a video URL and a title. Each screen is built
 * from the intent that the host activity started.
 */
package com.symevio.wowpay.merchant.zhizacp.page

import android.text.Spanned
import android.util.Base64
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivityTest.PlainActivity
import com.symevio.wowpay.merchant.zhizacp.dialog.ProtoolsDialog
import com.symevio.wowpay.merchant.zhizacp.utils.ClickSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class CommonScreensTest {

    /**
     * PlainActivity from BaseActivityTest serves as the host that starts the screens.
     */
    private val host = Robolectric.buildActivity(PlainActivity::class.java).setup().get()

    /**
     * Takes the host's next started intent off its queue and builds the screen from it, so each
     * call reads the intent that follows.
     */
    private fun started(): CommonWebViewActivity =
        Robolectric.buildActivity(CommonWebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

    @Test
    fun agreementLinkOpensTheArticleAndHtmlIsShownToo() {
        val dialog = ProtoolsDialog()
        dialog.show(host.supportFragmentManager, "protocol")
        ShadowLooper.idleMainLooper()
        // The first ClickSpan in the protocol text is clicked directly, as a tap on the link would
        // do.
        val tv = dialog.requireView().findViewById<TextView>(R.id.tvProtocol)
        (tv.text as Spanned).getSpans(0, tv.text.length, ClickSpan::class.java)[0].onClick(tv)

        val web = started()
        assertEquals("用户协议", web.findViewById<TextView>(R.id.header_title).text.toString())
        // The link loads this URL into the screen's WebView.
        assertEquals(
            "http://www.merchant-help.example/bangZhuShow?id=19",
            shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        )

        val content = "<p style=\"color:#e33\">内容，完成率 100%</p>"
        CommonWebViewActivity.open(host, "说明", content)
        val html = started()
        assertEquals("说明", html.findViewById<TextView>(R.id.header_title).text.toString())
        val page = shadowOf(html.findViewById<WebView>(R.id.web_view)).lastLoadData
        assertEquals("base64", page.encoding) // else '#' and '%' are read as URL syntax
        // Decoding gives back the exact HTML, so the '#' and '%' reach the page unchanged.
        assertEquals(content, String(Base64.decode(page.data, Base64.DEFAULT)))
    }

    @Test
    fun videoOpensInThePlayerWithItsTitle() {
        SimplePlayerActivity.open(host, "http://www.video.example/a.mp4", "消防演练")

        // The player screen is built from the intent the host started.
        val player = Robolectric.buildActivity(SimplePlayerActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get().findViewById<StandardGSYVideoPlayer>(R.id.video_player)
        assertEquals("消防演练", player.titleTextView.text.toString())
        // The test takes the player's first child as its VideoView.
        val video = shadowOf(player.getChildAt(0) as VideoView)
        assertEquals("http://www.video.example/a.mp4", video.videoURIString)
        // START means playback was started with the given URI, not only prepared.
        assertEquals(ShadowVideoView.START, video.currentVideoState)
    }
}
