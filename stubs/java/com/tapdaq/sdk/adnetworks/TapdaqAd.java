/*
 * Stand-in for the Tapdaq ad SDK, an ad service not to be had here (see README): only the
 * members the project calls. One ad of a request; the SDK's load timeout is not
 * kept here.
 */
package com.tapdaq.sdk.adnetworks;

import android.app.Activity;

import com.tapdaq.sdk.adrequest.TDAdRequest;
import com.tapdaq.sdk.common.TMStatsManager;

public class TapdaqAd {
    private final TDAdRequest request;

    public TapdaqAd(TMStatsManager statsManager, TDAdRequest request, String networkName) {
        this.request = request;
    }

    public TapdaqAd withTimeout(Activity activity, TDAdRequest request) {
        return this;
    }

    public TDAdRequest getAdRequest() {
        return request;
    }

    public int getType() {
        return request.getType();
    }
}
