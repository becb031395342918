/*
 * Stand-in for ZPlay's PlayableAds SDK, an ad service not to be had here (see README): only the
 * members the project calls.
 */
package com.playableads;

public interface PlayPreloadingListener {
    void onLoadFinished();

    void onLoadFailed(int errorCode, String message);
}
