package com.ixtenix.promo.news;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the news of one kind from its grid section: {@code swipingEnabled} (default true),
 * {@code closeOnPause} (default per kind) and the {@code creatives} array, each read by the
 * creative data parser. A creative that does not parse is left out.
 */
public abstract class NewsDataParser {

    private NewsCreativeDataParser creativeDataParser;

    public void setCreativeDataParser(NewsCreativeDataParser creativeDataParser) {
        this.creativeDataParser = creativeDataParser;
    }

    /** Whether this kind of news closes when the app pauses, unless the data says otherwise. */
    protected abstract boolean isCloseOnPauseByDefault();

    /** Null section gives null (no news of this kind). */
    public NewsData parse(JSONObject section) {
        if (section == null) {
            return null;
        }
        List<NewsCreativeData> creatives = new ArrayList<>();
        JSONArray array = section.optJSONArray("creatives");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject creative = array.optJSONObject(i);
                if (creative == null) {
                    continue;
                }
                try {
                    creatives.add(creativeDataParser.parse(creative));
                } catch (JSONException e) {
                    // skipped: not a usable creative
                }
            }
        }
        return new NewsData(
                section.optBoolean("swipingEnabled", true),
                section.optBoolean("closeOnPause", isCloseOnPauseByDefault()),
                creatives);
    }
}
