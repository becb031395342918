/*
 * Stand-in for ZPlay's PlayableAds SDK, an ad service not to be had here (see README): only the
 * members the project calls. What happens to an ad on screen.
 */
package com.playableads;

public interface PlayLoadingListener {
    void onVideoStart();

    void onVideoFinished();

    void playableAdsIncentive();

    void onAdClosed();

    void onLandingPageInstallBtnClicked();

    void onAdsError(int errorCode, String message);
}
