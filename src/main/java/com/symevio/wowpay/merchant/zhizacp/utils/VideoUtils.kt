package com.symevio.wowpay.merchant.zhizacp.utils

import android.view.View
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * Settings of a player embedded in a page (the device monitor's video tab), set before setUp: no
 * title bar of its own, a tap pauses, full screen keeps a tall video upright.
 */
class VideoUtils {

    fun setVideo(player: StandardGSYVideoPlayer) {
        player.titleTextView.visibility = View.GONE
        player.backButton.visibility = View.GONE
        player.setIsTouchWiget(true)
        player.isAutoFullWithSize = true
        player.isReleaseWhenLossAudio = false
        player.isShowFullAnimation = true
    }
}
