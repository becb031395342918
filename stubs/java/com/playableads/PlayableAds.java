/*
 * Stand-in for ZPlay's PlayableAds SDK, an ad service not to be had here (see README): only the
 * members the project calls. A requested ad unit loads on the main thread's next turn and is then
 * ready (a second request for a unit still loading fails at once); presenting it uses it up and
 * starts it, and what the viewer does next (watch to the end, earn the reward, close, click
 * install) arrives through the listener kept in showing.
 */
package com.playableads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class PlayableAds {

    private static PlayableAds instance;
    private final Set<String> readyAdUnits = new HashSet<>();
    private final Set<String> loadingAdUnits = new HashSet<>();
    /** The listener of the ad on screen. */
    public PlayLoadingListener showing;

    public static PlayableAds init(Context context, String appId) {
        instance = new PlayableAds();
        return instance;
    }

    public static PlayableAds getInstance() {
        return instance;
    }

    public void setAutoLoadAd(boolean autoLoad) {
    }

    public boolean canPresentAd(String adUnitId) {
        return readyAdUnits.contains(adUnitId);
    }

    public void requestPlayableAds(final String adUnitId, final PlayPreloadingListener listener) {
        if (!loadingAdUnits.add(adUnitId)) {
            listener.onLoadFailed(2005, "A request for this ad unit is in progress");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadingAdUnits.remove(adUnitId);
                readyAdUnits.add(adUnitId);
                listener.onLoadFinished();
            }
        });
    }

    public void presentPlayableAD(String adUnitId, PlayLoadingListener listener) {
        readyAdUnits.remove(adUnitId);
        showing = listener;
        listener.onVideoStart();
    }
}
