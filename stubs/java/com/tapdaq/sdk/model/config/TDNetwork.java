/*
 * Stand-in for the Tapdaq ad SDK, an ad service not to be had here (see README): only the
 * members the project calls. A network's settings: its app id.
 */
package com.tapdaq.sdk.model.config;

public class TDNetwork {
    private final String appId;

    public TDNetwork(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
