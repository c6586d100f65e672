package com.ixtenix.promo.news.auto;

import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsInteraction;

/**
 * The auto news' interaction: an opening uses up the session's one showing.
 */
public class AutoNewsInteraction extends NewsInteraction {
    @Override
    public void opened(NewsContext newsContext) {
        super.opened(newsContext);
        ((AutoNewsManager) newsManager).onNewsOpened();
    }
}
