// Stand-in for the IAB Open Measurement SDK (partner build); only the members this project calls.
// It measures nothing and reports nothing: sessions only keep their state.
package com.iab.omid.library.ixtenix;

import android.content.Context;

public final class Omid {
    private static boolean active;

    private Omid() {
    }

    public static void activate(Context context) {
        active = context != null;
    }

    public static boolean isActive() {
        return active;
    }
}
