// Stand-in for the AppsFlyer SDK's AppsFlyerLib (com.appsflyer:af-android-sdk), with only the members this
// project calls. The real SDK reports installs and in-app events to AppsFlyer; this one reports nothing.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
        started = devKey != null;
    }

    /** stop true stops all reporting until it is called again with false. */
    public void stop(boolean shouldStop, Context context) {
        if (shouldStop) {
            started = false;
        }
    }
}
