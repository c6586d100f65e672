// Stand-in for the Torroza SDK's Rule: the ad rules sent by the mediation server as JSON
// {"dcn", "ttl" (ms), "maxSessionDepth", "reportBatchSize", "reportFrequency" (ms),
//  "positions": [{"name", "adTags": [{"network", "id"}]}]}.
package com.torroza.android.rules;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rule {
    public AdMaxPosition[] positions = new AdMaxPosition[0];
    public int reportBatchSize = 10;
    public int reportFrequency = 3 * 60 * 1000;
    private String dcn = "";
    private int timeToLive = 1000;
    private int maxSessionDepth = 10;

    /** Null when the text is not a rule object. */
    public static Rule fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            Rule rule = new Rule();
            rule.dcn = o.optString("dcn");
            rule.timeToLive = o.optInt("ttl", rule.timeToLive);
            rule.maxSessionDepth = o.optInt("maxSessionDepth", rule.maxSessionDepth);
            rule.reportBatchSize = o.optInt("reportBatchSize", rule.reportBatchSize);
            rule.reportFrequency = o.optInt("reportFrequency", rule.reportFrequency);
            JSONArray ps = o.optJSONArray("positions");
            if (ps != null) {
                rule.positions = new AdMaxPosition[ps.length()];
                for (int i = 0; i < ps.length(); i++) {
                    JSONObject p = ps.getJSONObject(i);
                    AdMaxPosition position = new AdMaxPosition();
                    position.name = p.getString("name");
                    JSONArray tags = p.optJSONArray("adTags");
                    position.adTags = new AdTag[tags == null ? 0 : tags.length()];
                    for (int j = 0; j < position.adTags.length; j++) {
                        JSONObject t = tags.getJSONObject(j);
                        AdTag tag = new AdTag();
                        tag.network = t.optString("network");
                        tag.id = t.optString("id");
                        position.adTags[j] = tag;
                    }
                    rule.positions[i] = position;
                }
            }
            return rule;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getDCN() {
        return dcn;
    }

    public int getTimeToLive() {
        return timeToLive;
    }

    public int getMaxSessionDepth() {
        return maxSessionDepth;
    }
}
