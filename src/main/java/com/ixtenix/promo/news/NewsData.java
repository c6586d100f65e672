package com.ixtenix.promo.news;

import java.util.Collections;
import java.util.List;

/**
 * The news of one kind (manual or auto) as the grid data gives it: its creatives in display order
 * and how the pager behaves.
 */
public class NewsData {
    private final boolean swipingEnabled;
    private final boolean closeOnPause;
    private final List<NewsCreativeData> creatives;

    public NewsData(boolean swipingEnabled, boolean closeOnPause, List<NewsCreativeData> creatives) {
        this.swipingEnabled = swipingEnabled;
        this.closeOnPause = closeOnPause;
        this.creatives = Collections.unmodifiableList(creatives);
    }

    public boolean isSwipingEnabled() {
        return swipingEnabled;
    }

    /** Whether the pager closes when the app is paused instead of staying for the return. */
    public boolean isCloseOnPause() {
        return closeOnPause;
    }

    public List<NewsCreativeData> getCreatives() {
        return creatives;
    }
}
