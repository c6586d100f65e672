package com.ixtenix.promo.news;

/**
 * Look of a news page's play button, as named by the news data. NO_BUTTON shows no button.
 */
public enum NewsButtonType {
    BLACK, BLUE, BLUE_GRADIENT, BLUE_RED, BLUE_WHITE, BORDEAUX, DARK_BLUE, DEEP_BLUE, GOLD, GREEN,
    GREY, LIGHT_RED, LILA, NAVY_BLUE, NO_BUTTON, ORANGE, PINK, PINK_WHITE, RED, SKY, TOM_GREEN,
    VIOLET, VIOLET_WHITE, WHITE, WHITE_BLACK, WHITE_RED, WINE, YELLOW;

    /**
     * The type named by the data, ignoring case; null or an unknown name gives the default LILA.
     */
    public static NewsButtonType fromName(String name) {
        if (name != null) {
            for (NewsButtonType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
        }
        return LILA;
    }
}
