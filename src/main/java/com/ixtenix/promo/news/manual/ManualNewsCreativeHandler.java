package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandler;

/**
 * A manual news creative with the loader of its grid button picture.
 */
public class ManualNewsCreativeHandler extends NewsCreativeHandler implements ManualNewsButtonHandler {
    private final PromoCreativeImageHandler buttonImageHandler;

    public ManualNewsCreativeHandler(ManualNewsCreativeData data,
                                     PromoCreativeImageHandler backgroundImageHandler,
                                     PromoCreativeImageHandler overlayImageHandler,
                                     PromoCreativeImageHandler buttonImageHandler) {
        super(data, backgroundImageHandler, overlayImageHandler);
        this.buttonImageHandler = buttonImageHandler;
    }

    @Override
    public byte[] getButtonImageData() {
        return buttonImageHandler != null && buttonImageHandler.isReady()
                ? buttonImageHandler.getImageData() : null;
    }
}
