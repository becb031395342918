/*
 * Stand-in for ZPlay's PlayableAds SDK, an ad service not to be had here (see README): only the
 * members the project calls. Interstitial requests load into the same SDK.
 */
package com.playableads;

import android.content.Context;

public class PlayableInterstitial {

    public static PlayableInterstitial init(Context context, String appId) {
        return new PlayableInterstitial();
    }

    public void requestPlayableAds(String adUnitId, PlayPreloadingListener listener) {
        PlayableAds.getInstance().requestPlayableAds(adUnitId, listener);
    }
}
