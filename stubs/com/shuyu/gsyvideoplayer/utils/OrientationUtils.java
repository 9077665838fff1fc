// Stand-in for GSYVideoPlayer (not served): turns the screen between portrait and landscape when
// the full-screen button is pressed. There is no orientation sensor listener here.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    private final Activity activity;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * The player is ignored here; GSYVideoPlayer uses it when the sensor turns the screen.
     */
    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
    }

    /** Portrait becomes landscape and landscape portrait. */
    public void resolveByClick() {
        screenType = screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(screenType);
    }

    /** The orientation last asked for. */
    public int getScreenType() {
        return screenType;
    }

    /** Nothing listens to the sensor here, so there is nothing to let go. */
    public void releaseListener() {
    }
}
