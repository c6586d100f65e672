package com.ixtenix.ads.events;

import android.content.Context;

import com.ixtenix.ads.interfaces.O7EventLogger;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.tracker.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's event tracker, serving also as the O7 ads library's event logger: ad events go to the
 * same BigQuery tracker as the game's own. Events of a session carry the session number (P5);
 * ending a session sends the queued events.
 */
public class DefaultEventLogger implements EventTracker, O7EventLogger {
    static final String GROUP_APP = "app";

    private final Context context;
    private final BigQueryTracker bigQueryTracker = new BigQueryTracker();
    private int sessionNumber;
    private boolean inSession;

    public DefaultEventLogger(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public BigQueryTracker getBQTracker() {
        return bigQueryTracker;
    }

    /** An ads library event: group and event name. */
    @Override
    public void logEvent(String group, String event) {
        add(new BigQueryEvent.Builder(group, event));
    }

    /** An app event with key/value pairs, sent as its custom data. */
    @Override
    public void logEvent(String eventId, String... params) {
        BigQueryEvent.Builder builder = new BigQueryEvent.Builder(GROUP_APP, eventId);
        if (params != null && params.length > 1) {
            JSONObject data = new JSONObject();
            try {
                for (int i = 0; i + 1 < params.length; i += 2) {
                    data.put(params[i], params[i + 1]);
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            builder.setCustomData(data.toString());
        }
        add(builder);
    }

    private void add(BigQueryEvent.Builder builder) {
        if (inSession) {
            builder.setP5(String.valueOf(sessionNumber));
        }
        bigQueryTracker.addEvent(builder.build(context), false);
    }

    @Override
    public void startSession() {
        if (!inSession) {
            inSession = true;
            sessionNumber++;
            logEvent(GROUP_APP, "session-start");
        }
    }

    @Override
    public void endSession() {
        if (inSession) {
            logEvent(GROUP_APP, "session-end");
            inSession = false;
            bigQueryTracker.sendEventsToBackend(true);
        }
    }

    @Override
    public void markSessionCompleted() {
        logEvent(GROUP_APP, "session-completed");
    }
}
