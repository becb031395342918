/*
 * Stand-in for the Tapdaq ad SDK, an ad service not to be had here (see README): only the
 * members the project calls. The privacy values set here are the ones Tapdaq reads back.
 */
package com.tapdaq.sdk;

public class TapdaqConfig {
    STATUS userSubjectToGdpr = STATUS.UNKNOWN;
    STATUS consent = STATUS.UNKNOWN;
    STATUS ageRestrictedUser = STATUS.UNKNOWN;
    boolean autoReloadAds;

    public void setUserSubjectToGdprStatus(STATUS status) {
        userSubjectToGdpr = status;
    }

    public void setConsentStatus(STATUS status) {
        consent = status;
    }

    public void setAgeRestrictedUserStatus(STATUS status) {
        ageRestrictedUser = status;
    }

    public void setAutoReloadAds(boolean autoReload) {
        autoReloadAds = autoReload;
    }
}
