// Stand-in for the Torroza SDK's TorrozaLog; only the members this project calls.
package com.torroza.android.internal;

import android.util.Log;

public class TorrozaLog {
    public static boolean VERBOSE_LOG = false;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (VERBOSE_LOG) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
