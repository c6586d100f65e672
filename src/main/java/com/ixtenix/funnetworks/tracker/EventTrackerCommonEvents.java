package com.ixtenix.funnetworks.tracker;

/**
 * Event ids shared by the games for {@link EventTracker#logEvent(String, String...)}.
 */
public final class EventTrackerCommonEvents {

    /** A paid pack was bought (or a paid unlock / unlimited pack was recorded). */
    public static final String eventIap = "iap";

    /** Food or coins were given for free: an offer, a clip, a like, a subscription, a reminder. */
    public static final String eventOffersInt = "offers-int";

    private EventTrackerCommonEvents() {
    }
}
