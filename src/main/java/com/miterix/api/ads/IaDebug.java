/*
 * Writes log lines to the Android log under one shared tag: warnings carry the exception and its
 * stack trace, debug lines carry text only.
 */
package com.miterix.api.ads;

import android.util.Log;

/**
 * Logging of the ad code.
 */
final class IaDebug {
    static final String TAG = "MiterixAds";

    private IaDebug() {
    }

    static void warnException(Exception e) {
        Log.w(TAG, e.getMessage(), e);
    }

    static void debug(String message) {
        Log.d(TAG, message);
    }
}
