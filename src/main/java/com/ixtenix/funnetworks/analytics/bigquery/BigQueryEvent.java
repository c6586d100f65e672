/*
 * Holds one analytics event as a ready JSON object. The Builder collects the ids, the optional
 * parameters and the custom data. build then stamps the time and the package name and wraps the
 * object. The getters read their values back out of that JSON.
 */
package com.ixtenix.funnetworks.analytics.bigquery;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics event for the backend's BigQuery tables: group and event id, up to five string
 * parameters, custom data (a JSON string), the time it happened and the app it came from.
 */
public final class BigQueryEvent {
    private final JSONObject json;

    private BigQueryEvent(JSONObject json) {
        this.json = json;
    }

    /**
     * Returns the event's own JSONObject, not a copy, so a caller that changes it changes this
     * event.
     */
    public JSONObject toJson() {
        return json;
    }

    public String getGroupId() {
        return json.optString("gid");
    }

    public String getEventId() {
        return json.optString("eid");
    }

    public static final class Builder {
        private final String groupId;
        private final String eventId;
        /**
         * Slot i holds parameter p(i+1). Slots that were never set stay null and get no key in the
         * JSON.
         */
        private final String[] params = new String[5];
        private String customData;

        public Builder(String groupId, String eventId) {
            this.groupId = groupId;
            this.eventId = eventId;
        }

        public Builder setP1(String p1) { params[0] = p1; return this; }

        public Builder setP2(String p2) { params[1] = p2; return this; }

        public Builder setP3(String p3) { params[2] = p3; return this; }

        public Builder setP4(String p4) { params[3] = p4; return this; }

        public Builder setP5(String p5) { params[4] = p5; return this; }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public BigQueryEvent build(Context context) {
            JSONObject json = new JSONObject();
            try {
                json.put("gid", groupId);
                json.put("eid", eventId);
                // Only set parameters become keys. For example, with only setP3 called, the object
                // has p3 but no p1, p2, p4 or p5.
                for (int i = 0; i < params.length; i++) {
                    if (params[i] != null) {
                        json.put("p" + (i + 1), params[i]);
                    }
                }
                if (customData != null) {
                    json.put("data", customData);
                }
                // The timestamp is taken when build runs, not when the Builder was created, in
                // milliseconds since the epoch.
                json.put("ts", System.currentTimeMillis());
                json.put("app", context.getPackageName());
            } catch (JSONException e) {
                // A JSONException is rethrown unchecked, so build declares no checked exception.
                throw new IllegalStateException(e);
            }
            return new BigQueryEvent(json);
        }
    }
}
