/*
 * Plays a video whose URL and title arrive as intent extras, in a StandardGSYVideoPlayer with its
 * title and back button shown and touch-slide adjustment on. OrientationUtils links the fullscreen
 * button to screen rotation, so the back key first leaves landscape before it closes the screen.
 * Lifecycle callbacks pause and resume playback, and onDestroy releases every GSY video and the
 * orientation listener. Start it with open(), which puts in the extras that init reads.
 */
package com.symevio.wowpay.merchant.zhizacp.page

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.jetbrains.anko.startActivity

class SimplePlayerActivity : BaseActivity() {
    /**
     * Both lateinit fields are set only in init, so onPause, onResume and onDestroy assume
     * initView has already run.
     */
    private lateinit var videoPlayer: StandardGSYVideoPlayer
    private lateinit var orientationUtils: OrientationUtils

    override fun getContentView(): Int {
        return R.layout.activity_simple_player
    }

    override fun initView() {
        setStatusBarColor(true)
        init()
    }

    private fun init() {
        videoPlayer = findViewById(R.id.video_player)
        // Read with the keys open() writes; if the screen is started another way, both values may
        // be null.
        var url = intent.getStringExtra(VIDEO_URL)
        var title = intent.getStringExtra("title")
        videoPlayer.setUp(url, true, title)
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageResource(R.mipmap.ic_launcher)
        //增加title
        videoPlayer.titleTextView.visibility = View.VISIBLE
        //设置返回键
        videoPlayer.backButton.visibility = View.VISIBLE
        //设置旋转
        orientationUtils = OrientationUtils(this, videoPlayer)
        //设置全屏按键功能
        videoPlayer.fullscreenButton.setOnClickListener { orientationUtils.resolveByClick() }
        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true)
        //设置返回按键功能
        videoPlayer.backButton.setOnClickListener { onBackPressed() }
        videoPlayer.startPlayLogic()
    }

    override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    override fun onResume() {

        super.onResume()
        videoPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases all videos held by the shared GSYVideoManager, not only this player.
        GSYVideoManager.releaseAllVideos()
        orientationUtils.releaseListener()
    }

    override fun onBackPressed() {
        //先返回正常状态
        if (orientationUtils.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.fullscreenButton.performClick()
            return
        }
        //清除播放回调
        videoPlayer.setVideoAllCallBack(null)
        super.onBackPressed()
    }


    companion object {
        const val VIDEO_URL = "VideoUrl"
        /**
         * Puts the URL under VIDEO_URL and the title under the literal "title" key, matching what
         * init reads.
         */
        fun open(context: Context, url: String, title: String) {
            context.startActivity<SimplePlayerActivity>(
                VIDEO_URL to url,
                "title" to title
            )
        }
    }
}
