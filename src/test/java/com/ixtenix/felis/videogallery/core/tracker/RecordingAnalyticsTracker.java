/*
 * A test double for AnalyticsTracker. It reports every group as active and puts events from both
 * logging calls into one public list. Sending, flushing and loading do nothing.
 */
package com.ixtenix.felis.videogallery.core.tracker;

import android.content.Context;
import event.AnalyticsEvent;
import java.util.ArrayList;
import java.util.List;
import tracker.AnalyticsTracker;

/** Keeps the events logged to it, in order. */
public class RecordingAnalyticsTracker implements AnalyticsTracker {
    /**
     * Public so tests can index events directly and parse each event's data as JSON.
     */
    public final List<AnalyticsEvent> events = new ArrayList<>();

    @Override public boolean isGroupActive(String groupId) { return true; }
    @Override public void sendImmediate() {}
    /**
     * Adds the event without checking groups, the same as logEvent.
     */
    @Override public void logEventIfActive(AnalyticsEvent event) { events.add(event); }
    @Override public void logEvent(AnalyticsEvent event) { events.add(event); }
    @Override public void flush() {}
    @Override public void load(Context arg) {}

    /**
     * Gives the event ids in logging order, for comparing the whole sequence with one list
     * literal.
     */
    public List<String> eventIds() {
        List<String> ids = new ArrayList<>();
        for (AnalyticsEvent event : events) ids.add(event.getEventId());
        return ids;
    }
}
