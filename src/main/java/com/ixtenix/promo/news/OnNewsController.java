package com.ixtenix.promo.news;

/**
 * The host of the news pager: told when the pager closes and when a creative is tapped.
 */
public interface OnNewsController {
    void onNewsClosed(boolean manualNews);

    /** Checks again whether the promo grid button should show. */
    void forceGridCheck();

    void onNewsCreativeClicked(NewsInteraction newsInteraction, NewsContext newsContext,
                               NewsCreativeHandler newsCreativeHandler);
}
