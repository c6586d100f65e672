package com.ixtenix.felis.core.info;

/** How the app was built: a debuggable development build or a release build. */
public enum AppBuildType {
    DEBUG,
    RELEASE
}
