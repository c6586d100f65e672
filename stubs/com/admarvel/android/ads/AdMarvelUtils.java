// Stand-in for the AdMarvel Android SDK's AdMarvelUtils; only the members this project calls.
package com.admarvel.android.ads;

import android.app.Activity;

import java.util.Map;

public class AdMarvelUtils {

    public enum SDKAdNetwork {
        ADMARVEL
    }

    public enum ErrorReason {
        NO_AD_FOUND, NO_BANNER_FOUND, NETWORK_CONNECTIVITY_ERROR
    }

    private static boolean logging;

    public static void initialize(Activity activity, Map<SDKAdNetwork, String> mediationIds) {
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }
}
