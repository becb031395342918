/*
 * Stand-in for ZPlay's PlayableAds SDK, an ad service not to be had here (see README): only the
 * members the project calls. Keeps the consent it is given.
 */
package com.playableads;

import com.playableads.entity.GDPRStatus;

public class PlayableAdsSettings {
    private static GDPRStatus gdprConsent = GDPRStatus.UNKNOWN;

    public static void setGDPRConsent(GDPRStatus status) {
        gdprConsent = status;
    }

    public static GDPRStatus getGDPRConsent() {
        return gdprConsent;
    }
}
