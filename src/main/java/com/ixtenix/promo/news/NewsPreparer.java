package com.ixtenix.promo.news;

import java.util.Collections;
import java.util.List;

/**
 * The creative handlers of one news context, in display order, whose images load in the
 * background once the context is built.
 */
public class NewsPreparer {
    private final List<NewsCreativeHandler> creativeHandlers;

    public NewsPreparer(List<? extends NewsCreativeHandler> creativeHandlers) {
        this.creativeHandlers = Collections.unmodifiableList(creativeHandlers);
    }

    public List<NewsCreativeHandler> getCreativeHandlers() {
        return creativeHandlers;
    }

    /** There is at least one creative and every creative's first image has finished loading. */
    public boolean isPrepared() {
        if (creativeHandlers.isEmpty()) {
            return false;
        }
        for (NewsCreativeHandler handler : creativeHandlers) {
            if (!handler.isPrepared()) {
                return false;
            }
        }
        return true;
    }
}
