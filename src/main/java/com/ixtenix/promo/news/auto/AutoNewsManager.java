package com.ixtenix.promo.news.auto;

import com.ixtenix.promo.news.NewsManager;

/**
 * The news that opens by itself (grid section {@code auto}): at most once per app session, so it
 * is ready again only after the next session starts.
 */
public class AutoNewsManager extends NewsManager {

    public static final String NEWS_DATA_KEY = "auto";

    private volatile boolean shownInSession = false;

    @Override
    protected String getNewsDataKey() {
        return NEWS_DATA_KEY;
    }

    /** A new session: the news may open again, built from the latest grid data. */
    public void onNewSession() {
        shownInSession = false;
        refresh();
    }

    void onNewsOpened() {
        shownInSession = true;
    }

    @Override
    public boolean isNewsReady() {
        return !shownInSession && super.isNewsReady();
    }
}
