package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsDataParser;

/**
 * Reads the manual news section. The user opened this news, so by default it stays open while the
 * app is paused.
 */
public class ManualNewsDataParser extends NewsDataParser {
    @Override
    protected boolean isCloseOnPauseByDefault() {
        return false;
    }
}
