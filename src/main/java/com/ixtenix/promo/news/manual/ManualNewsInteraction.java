package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.NewsInteraction;

/**
 * The manual news' interaction, which also serves the grid button: the button shows the picture of
 * the creative the next opening starts with.
 */
public class ManualNewsInteraction extends NewsInteraction {

    /** The upcoming creative's button handler, or null without news. */
    public ManualNewsButtonHandler getRecommendedUpcomingButtonHandler(NewsContext newsContext) {
        NewsCreativeHandler upcoming = getUpcomingCreativeHandler(newsContext);
        return upcoming instanceof ManualNewsButtonHandler ? (ManualNewsButtonHandler) upcoming : null;
    }

    public void buttonTextureLoadFailed(NewsContext newsContext, ManualNewsButtonHandler buttonHandler) {
        ((ManualNewsEventReporter) newsEventReporter).buttonTextureLoadFailed(newsContext, buttonHandler);
    }
}
