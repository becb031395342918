/*
 * Stand-in for the Tapdaq ad SDK, an ad service not to be had here (see README): only the
 * members the project calls. Sizes in dp.
 */
package com.tapdaq.sdk.common;

public enum TMBannerAdSizes {
    STANDARD(320, 50);

    public final int width;
    public final int height;

    TMBannerAdSizes(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
