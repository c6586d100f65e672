package com.ixtenix.funnetworks.tracker;

/**
 * Gives access to the app's event tracker.
 */
public interface EventTrackerProvider {

    EventTracker getEventTracker();
}
