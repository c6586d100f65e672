package com.ixtenix.promo.news;

import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandler;

/**
 * One creative ready for a news page: its data and the loaders of its images. An image the data
 * does not name has no handler (null).
 */
public class NewsCreativeHandler {
    private final NewsCreativeData newsCreativeData;
    private final PromoCreativeImageHandler backgroundImageHandler;
    private final PromoCreativeImageHandler overlayImageHandler;

    public NewsCreativeHandler(NewsCreativeData newsCreativeData,
                               PromoCreativeImageHandler backgroundImageHandler,
                               PromoCreativeImageHandler overlayImageHandler) {
        this.newsCreativeData = newsCreativeData;
        this.backgroundImageHandler = backgroundImageHandler;
        this.overlayImageHandler = overlayImageHandler;
    }

    public NewsCreativeData getNewsCreativeData() {
        return newsCreativeData;
    }

    public PromoCreativeImageHandler getBackgroundImageHandler() {
        return backgroundImageHandler;
    }

    public PromoCreativeImageHandler getOverlayImageHandler() {
        return overlayImageHandler;
    }

    /**
     * Loading has ended for every image the page needs first: the background, or nothing when
     * there is none (the page then shows its default picture).
     */
    public boolean isPrepared() {
        return backgroundImageHandler == null || backgroundImageHandler.isDone();
    }
}
