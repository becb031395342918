/*
 * Stand-in for the Tapdaq ad SDK, an ad service not to be had here (see README): only the
 * members the project calls. Hands an adapter's events on to the listener of
 * the ad's request.
 */
package com.tapdaq.sdk.common;

import android.app.Activity;

import com.tapdaq.sdk.adnetworks.TapdaqAd;
import com.tapdaq.sdk.adrequest.TDAdRequest;

public class TMAdEventHandler {

    public void OnDidLoad(TapdaqAd ad) {
        ad.getAdRequest().getListener().didLoad();
    }

    public void OnDidFailToLoad(Activity activity, TapdaqAd ad, TDAdRequest request, TMAdError error) {
        request.getListener().didFailToLoad(error);
    }

    public void OnDidDisplay(Activity activity, TapdaqAd ad) {
        ad.getAdRequest().getListener().didDisplay();
    }

    public void OnDidFailToDisplay(TapdaqAd ad, TMAdError error) {
        ad.getAdRequest().getListener().didFailToDisplay(error);
    }

    public void OnVideoComplete(TapdaqAd ad) {
        ad.getAdRequest().getListener().didComplete();
    }

    public void OnRewardVerified(Activity activity, TapdaqAd ad, boolean rewarded) {
        ad.getAdRequest().getListener().didVerifyReward(rewarded);
    }

    public void OnDidClose(Activity activity, TapdaqAd ad) {
        ad.getAdRequest().getListener().didClose();
    }

    public void OnDidClick(TapdaqAd ad) {
        ad.getAdRequest().getListener().didClick();
    }
}
