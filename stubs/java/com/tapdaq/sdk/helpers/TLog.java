/*
 * Stand-in for the Tapdaq ad SDK, an ad service not to be had here (see README): only the
 * members the project calls. Logs to Android's log.
 */
package com.tapdaq.sdk.helpers;

import android.util.Log;

public class TLog {
    public static void debug(String message) {
        Log.d("Tapdaq", message);
    }

    public static void error(Exception e) {
        Log.e("Tapdaq", "error", e);
    }
}
