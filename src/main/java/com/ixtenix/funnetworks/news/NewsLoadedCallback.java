package com.ixtenix.funnetworks.news;

/**
 * Told when a news item has been preloaded and can be shown.
 */
public interface NewsLoadedCallback {

    void onNewsLoaded();
}
