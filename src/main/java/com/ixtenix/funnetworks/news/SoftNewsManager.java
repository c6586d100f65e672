package com.ixtenix.funnetworks.news;

import com.ixtenix.funnetworks.tracker.EventTracker;

/**
 * News shown as soft views inside the game's layout.
 */
public class SoftNewsManager {

    /**
     * What a news view reports to: the event tracker of the news session and the time the news
     * went on screen (0 once it is gone).
     */
    public interface NewsReportingClient {

        EventTracker getEventTracker();

        void setNewsShownTime(long time);
    }
}
