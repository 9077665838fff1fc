// Stand-in for GSYVideoPlayer (not served): a renderer. A frame holding the platform's VideoView
// with a title bar (back button, title) and a full-screen button over it; a tap pauses or resumes
// when touch is on. Full screen moves the player over the whole window and back.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.symevio.wowpay.merchant.zhizacp.R;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private String url;
    private boolean playing;
    private boolean resumeOnResume;
    private int position;
    private int videoWidth;
    private int videoHeight;
    private boolean touchWiget = true;
    private boolean autoFullWithSize;
    private boolean releaseWhenLossAudio = true;
    private boolean showFullAnimation = true;
    private int playPosition = -1;
    private VideoAllCallBack callBack;
    private boolean fullscreen;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    private int normalOrientation;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(mp -> {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (callBack != null) callBack.onPrepared(url);
        });
        videoView.setOnCompletionListener(mp -> {
            playing = false;
            if (callBack != null) callBack.onAutoComplete(url);
        });
        // A video that cannot be played leaves the frame black instead of the platform's alert.
        videoView.setOnErrorListener((mp, what, extra) -> {
            playing = false;
            return true;
        });

        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(0x66000000);
        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.stub_video_back);
        backButton.setPadding(pad, pad, pad, pad);
        titleBar.addView(backButton);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(16);
        titleTextView.setSingleLine();
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleBar.addView(titleTextView);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(R.drawable.stub_video_fullscreen);
        fullscreenButton.setPadding(pad, pad, pad, pad);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        setOnClickListener(v -> {
            // Here the flag only gates tap-to-pause; in GSYVideoPlayer it turns on the swipe
            // gestures for seeking, volume and brightness.
            if (!touchWiget || url == null) return;
            if (playing) onVideoPause();
            else {
                videoView.start();
                playing = true;
            }
        });
    }

    /** Sets the video address and the title shown over it; nothing is cached here. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleTextView.setText(title);
        return true;
    }

    /** Starts playing the address given to setUp. */
    public void startPlayLogic() {
        if (TextUtils.isEmpty(url)) return;
        GSYVideoManager.add(this);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        playing = true;
    }

    public void onVideoPause() {
        resumeOnResume = playing;
        position = videoView.getCurrentPosition();
        videoView.pause();
        playing = false;
    }

    public void onVideoResume() {
        if (!resumeOnResume) return;
        resumeOnResume = false;
        videoView.seekTo(position);
        videoView.start();
        playing = true;
    }

    /** Stops playing and lets the video go. */
    public void release() {
        videoView.stopPlayback();
        playing = false;
        resumeOnResume = false;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** Whether a tap pauses and resumes. */
    public void setIsTouchWiget(boolean touch) {
        touchWiget = touch;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    /** The page or list position this player belongs to. */
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    /** Whether full screen keeps portrait for a video taller than wide (else it turns to landscape). */
    public boolean isAutoFullWithSize() {
        return autoFullWithSize;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
    }

    /** Kept for the caller; audio focus is left to the VideoView. */
    public boolean isReleaseWhenLossAudio() {
        return releaseWhenLossAudio;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
    }

    /** Kept for the caller; full screen opens without animation here. */
    public boolean isShowFullAnimation() {
        return showFullAnimation;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public boolean isIfCurrentIsFullscreen() {
        return fullscreen;
    }

    /** Moves the player over the whole window, optionally hiding the action bar and status bar. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = activityOf(context);
        if (fullscreen || activity == null || !(getParent() instanceof ViewGroup)) return this;
        ViewGroup content = activity.findViewById(android.R.id.content);
        boolean wasPlaying = playing;
        position = videoView.getCurrentPosition();
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (actionBar && activity.getActionBar() != null) activity.getActionBar().hide();
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        normalOrientation = activity.getRequestedOrientation();
        if (!(autoFullWithSize && videoHeight > videoWidth)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        fullscreen = true;
        continuePlaying(wasPlaying);
        return this;
    }

    /** Puts the player back where it was before full screen. */
    public void onBackFullscreen() {
        Activity activity = activityOf(getContext());
        if (!fullscreen) return;
        boolean wasPlaying = playing;
        position = videoView.getCurrentPosition();
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        if (activity != null) {
            if (activity.getActionBar() != null) activity.getActionBar().show();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(normalOrientation);
        }
        fullscreen = false;
        continuePlaying(wasPlaying);
    }

    /** Moving the view drops its surface; carry on from the same place once it is back. */
    private void continuePlaying(boolean wasPlaying) {
        post(() -> {
            videoView.seekTo(position);
            if (wasPlaying) videoView.start();
        });
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
