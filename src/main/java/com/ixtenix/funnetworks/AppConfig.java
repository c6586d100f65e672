package com.ixtenix.funnetworks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Which kind of build the app is: development (0), test (1) or release (2). Release until
 * {@link #init(Context)} reads the manifest meta-data {@value #BUILD_TYPE_META_DATA}; without that
 * entry a debuggable app is a development build.
 */
public final class AppConfig {
    public static final int BUILD_TYPE_DEVELOPMENT = 0;
    public static final int BUILD_TYPE_TEST = 1;
    public static final int BUILD_TYPE_RELEASE = 2;

    public static final String BUILD_TYPE_META_DATA = "com.ixtenix.funnetworks.O7_BUILD_TYPE";

    private static volatile int buildType = BUILD_TYPE_RELEASE;

    private AppConfig() {
    }

    public static void init(Context context) {
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        Bundle metaData = info.metaData;
        if (metaData != null && metaData.containsKey(BUILD_TYPE_META_DATA)) {
            buildType = Math.max(BUILD_TYPE_DEVELOPMENT, Math.min(BUILD_TYPE_RELEASE, metaData.getInt(BUILD_TYPE_META_DATA)));
        } else {
            buildType = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? BUILD_TYPE_DEVELOPMENT : BUILD_TYPE_RELEASE;
        }
    }

    public static int getO7BuildType() {
        return buildType;
    }
}
