package com.ixtenix.promo.news;

/**
 * The host of the news pager: told when the pager closes and when a creative is tapped.
 */
public interface OnNewsController {
    void onNewsClosed(boolean manualNews);

    void onNewsCreativeClicked(NewsInteraction newsInteraction, NewsContext newsContext,
                               NewsCreativeHandler newsCreativeHandler);
}
