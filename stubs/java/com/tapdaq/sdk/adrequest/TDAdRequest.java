/*
 * Stand-in for the Tapdaq ad SDK, an ad service not to be had here (see README): only the
 * members the project calls. A request for one ad of a type (2 video, 3
 * rewarded video) and ad unit, whose events go to its listener.
 */
package com.tapdaq.sdk.adrequest;

import com.tapdaq.sdk.listeners.TMAdListener;

public class TDAdRequest {
    private final int type;
    private final String adUnitId;
    private final TMAdListener listener;

    public TDAdRequest(int type, String adUnitId, TMAdListener listener) {
        this.type = type;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public int getType() {
        return type;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public TMAdListener getListener() {
        return listener;
    }
}
