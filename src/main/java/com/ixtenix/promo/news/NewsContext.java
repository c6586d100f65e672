package com.ixtenix.promo.news;

import java.util.List;

/**
 * The news currently on offer: the data it was built from, its prepared creatives and which
 * creative the next opening starts with. Each closing moves that start one creative on, so
 * repeated openings rotate through the creatives.
 */
public class NewsContext {
    private final NewsData data;
    private final NewsPreparer preparer;
    private int upcomingIndex;

    public NewsContext(NewsData data, NewsPreparer preparer) {
        this.data = data;
        this.preparer = preparer;
    }

    public NewsData getData() {
        return data;
    }

    public NewsPreparer getPreparer() {
        return preparer;
    }

    /** The creative the next opening starts with, or null when there are none. */
    public synchronized NewsCreativeHandler getUpcomingCreativeHandler() {
        List<NewsCreativeHandler> handlers = preparer.getCreativeHandlers();
        if (handlers.isEmpty()) {
            return null;
        }
        return handlers.get(upcomingIndex % handlers.size());
    }

    public synchronized void moveToNextCreative() {
        int size = preparer.getCreativeHandlers().size();
        upcomingIndex = size == 0 ? 0 : (upcomingIndex + 1) % size;
    }
}
