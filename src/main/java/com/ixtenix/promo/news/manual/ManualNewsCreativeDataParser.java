package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsCreativeData;
import com.ixtenix.promo.news.NewsCreativeDataParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a manual news creative: the common fields plus {@code buttonImage}, the grid button's
 * picture.
 */
public class ManualNewsCreativeDataParser extends NewsCreativeDataParser {
    @Override
    public NewsCreativeData parse(JSONObject creative) throws JSONException {
        return new ManualNewsCreativeData(parseCommon(creative), optString(creative, "buttonImage"));
    }
}
