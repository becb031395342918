/*
 * Stand-in for the Tapdaq ad SDK, an ad service not to be had here (see README): only the
 * members the project calls.
 */
package com.tapdaq.sdk;

public enum STATUS {
    FALSE, TRUE, UNKNOWN
}
