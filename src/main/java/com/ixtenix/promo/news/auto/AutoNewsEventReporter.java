package com.ixtenix.promo.news.auto;

import com.ixtenix.promo.news.NewsEventReporter;

/**
 * Reports the auto news.
 */
public class AutoNewsEventReporter extends NewsEventReporter {
    @Override
    protected String getNewsType() {
        return "auto";
    }
}
