package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsCreativeData;

/**
 * A manual news creative, which also names the picture of the grid button leading to it.
 */
public class ManualNewsCreativeData extends NewsCreativeData {
    private final String buttonImageUrl;

    public ManualNewsCreativeData(NewsCreativeData data, String buttonImageUrl) {
        super(data.getId(), data.getImageUrl(), data.getOverlayImageUrl(), data.getOverlayImagePosition(),
                data.getButtonType(), data.getButtonText(), data.isPanoramicView(), data.getClickUrl());
        this.buttonImageUrl = buttonImageUrl;
    }

    public String getButtonImageUrl() {
        return buttonImageUrl;
    }
}
