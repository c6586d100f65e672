package com.ixtenix.promo.news.auto;

import com.ixtenix.promo.news.NewsDataParser;

/**
 * Reads the auto news section. This news opens by itself at the start of a session, so by default
 * it closes when the app is paused.
 */
public class AutoNewsDataParser extends NewsDataParser {
    @Override
    protected boolean isCloseOnPauseByDefault() {
        return true;
    }
}
