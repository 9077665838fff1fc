// Stand-in for GSYVideoPlayer (not served): keeps every player that has started, so that they can
// be paused, resumed and released together.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static final List<WeakReference<StandardGSYVideoPlayer>> PLAYERS = new ArrayList<>();

    /** Called by a player when it starts playing. */
    public static void add(StandardGSYVideoPlayer player) {
        // This stub acts on every live player, unlike GSYVideoPlayer, whose manager drives one
        // current player.
        for (StandardGSYVideoPlayer p : live()) if (p == player) return;
        PLAYERS.add(new WeakReference<>(player));
    }

    public static void onPause() {
        for (StandardGSYVideoPlayer p : live()) p.onVideoPause();
    }

    public static void onResume() {
        for (StandardGSYVideoPlayer p : live()) p.onVideoResume();
    }

    public static void releaseAllVideos() {
        List<StandardGSYVideoPlayer> players = live();
        PLAYERS.clear();
        for (StandardGSYVideoPlayer p : players) p.release();
    }

    private static List<StandardGSYVideoPlayer> live() {
        List<StandardGSYVideoPlayer> players = new ArrayList<>();
        for (WeakReference<StandardGSYVideoPlayer> ref : new ArrayList<>(PLAYERS)) {
            if (ref.get() == null) PLAYERS.remove(ref);
            else players.add(ref.get());
        }
        return players;
    }
}
