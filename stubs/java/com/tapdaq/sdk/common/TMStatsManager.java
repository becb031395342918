/*
 * Stand-in for the Tapdaq ad SDK, an ad service not to be had here (see README): only the
 * members the project calls. Ads are counted by the SDK's servers, which are not
 * here: it keeps nothing.
 */
package com.tapdaq.sdk.common;

public class TMStatsManager {
}
