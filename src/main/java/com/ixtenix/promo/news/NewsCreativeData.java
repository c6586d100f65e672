/*
 * Built by NewsCreativeDataParser.parseCommon from one creative's JSON object, where absent or
 * empty strings arrive here as null and unknown enum names arrive as their defaults; each field is
 * set once in the constructor and only read afterwards.
 */
package com.ixtenix.promo.news;

/**
 * One news creative as the news data describes it: the images of its page, its play button and
 * where a tap leads.
 */
public class NewsCreativeData {

    /** Where the overlay (title) image sits on the page. */
    public enum OverlayImagePosition {
        TOP, CENTER, BOTTOM;

        /** Null or an unknown name gives TOP. */
        public static OverlayImagePosition fromName(String name) {
            // Matching ignores case, so "center" or "Center" both give CENTER, while an empty or
            // misspelled name falls through to TOP.
            if (name != null) {
                for (OverlayImagePosition position : values()) {
                    if (position.name().equalsIgnoreCase(name)) {
                        return position;
                    }
                }
            }
            return TOP;
        }
    }

    private final String id;
    private final String imageUrl;
    private final String overlayImageUrl;
    /**
     * The parser fills this even when overlayImageUrl is null, with TOP when the data names no
     * position, so it only matters when an overlay image exists.
     */
    private final OverlayImagePosition overlayImagePosition;
    private final NewsButtonType buttonType;
    private final String buttonText;
    private final boolean panoramicView;
    private final String clickUrl;

    public NewsCreativeData(String id, String imageUrl, String overlayImageUrl,
                            OverlayImagePosition overlayImagePosition, NewsButtonType buttonType,
                            String buttonText, boolean panoramicView, String clickUrl) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.overlayImageUrl = overlayImageUrl;
        this.overlayImagePosition = overlayImagePosition;
        this.buttonType = buttonType;
        this.buttonText = buttonText;
        this.panoramicView = panoramicView;
        this.clickUrl = clickUrl;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOverlayImageUrl() {
        return overlayImageUrl;
    }

    public OverlayImagePosition getOverlayImagePosition() {
        return overlayImagePosition;
    }

    public NewsButtonType getButtonType() {
        return buttonType;
    }

    public String getButtonText() {
        return buttonText;
    }

    public boolean isPanoramicView() {
        return panoramicView;
    }

    /**
     * Null when the creative's data has no usable "url" value.
     */
    public String getClickUrl() {
        return clickUrl;
    }
}
