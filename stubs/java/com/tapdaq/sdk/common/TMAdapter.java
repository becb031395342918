/*
 * Stand-in for the Tapdaq ad SDK, an ad service not to be had here (see README): only the
 * members the project calls. The base of a network's adapter, which the SDK
 * (here: its host, the example or a test) loads and drives; it starts WAITING.
 */
package com.tapdaq.sdk.common;

import android.app.Activity;
import android.content.Context;

import com.tapdaq.sdk.adrequest.TDAdRequest;
import com.tapdaq.sdk.model.config.TDNetwork;

public abstract class TMAdapter {

    private TDNetwork network;
    private TDAdapterStatus state = TDAdapterStatus.WAITING;
    private final TMAdEventHandler adEventHandler = new TMAdEventHandler();
    private final TMStatsManager statsManager = new TMStatsManager();

    public abstract int getID();

    public abstract String getAdapterVersion();

    public String getSdkVersion() {
        return null;
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public void initialise(Activity activity, TDNetwork network) {
        this.network = network;
    }

    public boolean isWaitingState() {
        return state == TDAdapterStatus.WAITING;
    }

    public void setState(Context context, TDAdapterStatus status) {
        state = status;
    }

    public boolean isInitialised(Context context) {
        return state == TDAdapterStatus.READY;
    }

    public String getAppId() {
        return network == null ? null : network.getAppId();
    }

    public void updatePrivacyState(Context context) {
    }

    public boolean hasCredentials(Context context) {
        return false;
    }

    public boolean canDisplayVideo(Context context) {
        return false;
    }

    public boolean canDisplayRewardedVideo(Context context) {
        return false;
    }

    public boolean isAdReady(Activity activity, TDAdRequest request) {
        return false;
    }

    public void loadVideo(Activity activity, TDAdRequest request) {
    }

    public void loadRewardedVideo(Activity activity, TDAdRequest request) {
    }

    public void showVideo(Activity activity, TDAdRequest request) {
    }

    public void showRewardedVideo(Activity activity, TDAdRequest request) {
    }

    public TMAdEventHandler getAdEventHandler() {
        return adEventHandler;
    }

    public TMStatsManager getStatsManager() {
        return statsManager;
    }
}
