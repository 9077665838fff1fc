// Stand-in for GSYVideoPlayer (not served): told when a player's video is ready and when it ends.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Only two callbacks, without the extra objects argument GSYVideoPlayer passes.
 */
public interface VideoAllCallBack {
    void onPrepared(String url);

    void onAutoComplete(String url);
}
