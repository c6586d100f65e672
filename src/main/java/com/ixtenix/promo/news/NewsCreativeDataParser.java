package com.ixtenix.promo.news;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one creative of the news data. Fields of a creative:
 * {@code id} (required), {@code image}, {@code overlayImage}, {@code overlayImagePosition}
 * (TOP, CENTER, BOTTOM), {@code buttonType} (a {@link NewsButtonType} name), {@code buttonText},
 * {@code panoramic} and {@code url} (where a tap leads).
 */
public abstract class NewsCreativeDataParser {

    /**
     * @throws JSONException when the creative has no id
     */
    public abstract NewsCreativeData parse(JSONObject creative) throws JSONException;

    protected NewsCreativeData parseCommon(JSONObject creative) throws JSONException {
        return new NewsCreativeData(
                creative.getString("id"),
                optString(creative, "image"),
                optString(creative, "overlayImage"),
                NewsCreativeData.OverlayImagePosition.fromName(optString(creative, "overlayImagePosition")),
                NewsButtonType.fromName(optString(creative, "buttonType")),
                optString(creative, "buttonText"),
                creative.optBoolean("panoramic", false),
                optString(creative, "url"));
    }

    /** The string under key, or null when absent, null or empty. */
    protected static String optString(JSONObject json, String key) {
        if (json.isNull(key)) {
            return null;
        }
        String value = json.optString(key, null);
        return value == null || value.isEmpty() ? null : value;
    }
}
