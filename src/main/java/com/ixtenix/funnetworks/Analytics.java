package com.ixtenix.funnetworks;

import com.ixtenix.funnetworks.tracker.EventTracker;
import com.ixtenix.funnetworks.util.Logger;

/**
 * Application-wide event log: events go to the tracker the app registers; without one they are
 * only written to the log.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    private static volatile EventTracker tracker;

    private Analytics() {
    }

    public static void setEventTracker(EventTracker eventTracker) {
        tracker = eventTracker;
    }

    /** An event of a category with one action/label pair. */
    public static void logEvent(String category, String action, String label) {
        Logger.debug(TAG, "%s: %s=%s", category, action, label);
        EventTracker current = tracker;
        if (current != null) {
            current.logEvent(category, action, label);
        }
    }
}
