/*
 * Stand-in for ZPlay's PlayableAds SDK, an ad service not to be had here (see README): only the
 * members the project calls.
 */
package com.playableads.entity;

public enum GDPRStatus {
    PERSONALIZED, NON_PERSONALIZED, UNKNOWN
}
