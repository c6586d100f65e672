package com.ixtenix.promo.news;

import android.content.Context;
import android.os.SystemClock;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the app's sessions and grid answers to the BigQuery tracker (group "grid-data"), so the
 * news events can be related to the sessions and the grid they were shown in. A pause reports how
 * long the app was in the foreground and sends what is queued.
 */
public class GridDataEventReporter {

    public static final String GROUP_ID = "grid-data";

    private BigQueryTracker bigQueryTracker;
    private Context context;
    private long resumedAt;

    public void setBigQueryTracker(BigQueryTracker bigQueryTracker) {
        this.bigQueryTracker = bigQueryTracker;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Starts timing the foreground from now (the app is starting). */
    public void init() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public void onAppResume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    /**
     * exitToHome: the user left with back to the home screen rather than the app being paused by
     * something else.
     */
    public void onAppPause(boolean exitToHome) {
        long foregroundSeconds = (SystemClock.elapsedRealtime() - resumedAt) / 1000;
        report(exitToHome ? "app-exit" : "app-pause", "foregroundSeconds", foregroundSeconds);
        if (bigQueryTracker != null) {
            bigQueryTracker.sendEventsToBackend(false);
        }
    }

    public void onNewSession() {
        report("new-session", null, null);
    }

    public void onGridDataUpdated(long gridTimestamp) {
        report("grid-updated", "gts", gridTimestamp);
    }

    private void report(String eventId, String key, Object value) {
        if (bigQueryTracker == null || context == null) {
            return;
        }
        BigQueryEvent.Builder builder = new BigQueryEvent.Builder(GROUP_ID, eventId);
        if (key != null) {
            try {
                builder.setCustomData(new JSONObject().put(key, value).toString());
            } catch (JSONException e) {
                // reported without details
            }
        }
        bigQueryTracker.addEvent(builder.build(context), false);
    }
}
