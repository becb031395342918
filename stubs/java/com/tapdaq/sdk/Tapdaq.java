/*
 * Stand-in for the Tapdaq ad SDK, an ad service not to be had here (see README): only the
 * members the project calls. Initialising succeeds with an app id and a
 * client key; an ad that is loaded is ready on the main thread's next turn, and showing it uses it
 * up. Nothing is fetched and nothing is drawn.
 */
package com.tapdaq.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.listeners.TMInitListener;

import java.util.HashSet;
import java.util.Set;

public class Tapdaq {

    private static Tapdaq instance;
    private final TapdaqConfig config = new TapdaqConfig();
    private final Set<String> readyAds = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized Tapdaq getInstance() {
        if (instance == null) {
            instance = new Tapdaq();
        }
        return instance;
    }

    public TapdaqConfig config() {
        return config;
    }

    public STATUS getUserSubjectToGdprStatus() {
        return config.userSubjectToGdpr;
    }

    public STATUS getConsentStatus() {
        return config.consent;
    }

    /**
     * The config argument is ignored here, and the privacy getters read only the object returned
     * by config(), so settings made on a separate TapdaqConfig passed in are not reported back;
     * the Tapdaq SDK applies the config it is given.
     */
    public void initialize(Activity activity, final String appId, final String clientKey, TapdaqConfig config, final TMInitListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(clientKey)) {
                    listener.didFailToInitialise(new TMAdError(1, "Missing app id or client key"));
                } else {
                    listener.didInitialise();
                }
            }
        });
    }

    public void loadVideo(Activity activity, String placement, TMAdListener listener) {
        load("video/" + placement, listener);
    }

    public boolean isVideoReady(Context context, String placement) {
        return readyAds.contains("video/" + placement);
    }

    public void showVideo(Activity activity, String placement, TMAdListener listener) {
        show("video/" + placement, listener);
    }

    public void loadInterstitial(Activity activity, String placement, TMAdListener listener) {
        load("interstitial/" + placement, listener);
    }

    public boolean isInterstitialReady(Context context, String placement) {
        return readyAds.contains("interstitial/" + placement);
    }

    public void showInterstitial(Activity activity, String placement, TMAdListener listener) {
        show("interstitial/" + placement, listener);
    }

    private void load(final String ad, final TMAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                readyAds.add(ad);
                listener.didLoad();
            }
        });
    }

    private void show(String ad, TMAdListener listener) {
        if (readyAds.remove(ad)) {
            listener.didDisplay();
        } else {
            listener.didFailToDisplay(new TMAdError(1020, "No Ad loaded"));
        }
    }
}
