// Stand-in for the Torroza ad-mediation SDK's TorrozaAdManager; only the members this project
// calls, plus configure() to give it the settings the real SDK gets at its start-up.
package com.torroza.android;

/** Mediation settings: the app's DCN (publisher id) and the mediation server's base URL. */
public class TorrozaAdManager {
    private static volatile String dcn = "";
    private static volatile String mediationUrl = "";
    private static volatile boolean facebookIdPermitted;

    private TorrozaAdManager() {
    }

    public static void configure(String appDcn, String mediationServerUrl, boolean allowFacebookId) {
        dcn = appDcn;
        mediationUrl = mediationServerUrl;
        facebookIdPermitted = allowFacebookId;
    }

    public static String getDCN() {
        return dcn;
    }

    public static String getMediationURL() {
        return mediationUrl;
    }

    public static boolean isFacebookIdPermitted() {
        return facebookIdPermitted;
    }
}
