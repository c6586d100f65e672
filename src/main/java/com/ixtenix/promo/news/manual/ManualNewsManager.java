package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsCreativeData;
import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.NewsManager;

/**
 * The news the user opens with the grid button (grid section {@code manual}); its creatives also
 * load the button's picture.
 */
public class ManualNewsManager extends NewsManager {

    public static final String NEWS_DATA_KEY = "manual";

    @Override
    protected String getNewsDataKey() {
        return NEWS_DATA_KEY;
    }

    @Override
    protected NewsCreativeHandler createCreativeHandler(NewsCreativeData creative) {
        ManualNewsCreativeData manual = creative instanceof ManualNewsCreativeData
                ? (ManualNewsCreativeData) creative : new ManualNewsCreativeData(creative, null);
        return new ManualNewsCreativeHandler(manual,
                imageHandlerPool.getImageHandler(manual.getImageUrl()),
                imageHandlerPool.getImageHandler(manual.getOverlayImageUrl()),
                imageHandlerPool.getImageHandler(manual.getButtonImageUrl()));
    }
}
