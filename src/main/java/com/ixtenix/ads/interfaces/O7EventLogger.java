package com.ixtenix.ads.interfaces;

/** Where the O7 ads library logs its events (group and event name, e.g. "banner", "shown"). */
public interface O7EventLogger {

    void logEvent(String group, String event);
}
