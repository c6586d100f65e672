package com.miterix.api.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;

/**
 * Settings of the ad web views, and the ad server address: the application's manifest meta-data
 * {@value #SERVER_URL_KEY}.
 */
final class IaSettings {
    static final String SERVER_URL_KEY = "com.miterix.api.ads.SERVER_URL";

    private IaSettings() {
    }

    /** Lets creatives play media without a tap and keep their state in DOM storage. */
    static void setPlugins(WebSettings settings) {
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDomStorageEnabled(true);
    }

    /** The ad server URL, or null when the manifest sets none. */
    static String getServerUrl(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(SERVER_URL_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
