package com.ixtenix.promo.news.auto;

import com.ixtenix.promo.news.NewsCreativeData;
import com.ixtenix.promo.news.NewsCreativeDataParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an auto news creative, which has only the common fields.
 */
public class AutoNewsCreativeDataParser extends NewsCreativeDataParser {
    @Override
    public NewsCreativeData parse(JSONObject creative) throws JSONException {
        return parseCommon(creative);
    }
}
