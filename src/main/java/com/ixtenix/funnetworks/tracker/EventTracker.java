package com.ixtenix.funnetworks.tracker;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.grid.GridManager;

/**
 * Records the events of one session of a feature (for example a shown news item), each with
 * optional key/value pairs.
 */
public interface EventTracker {

    /** params are key, value, key, value... */
    void logEvent(String eventId, String... params);

    void startSession();

    void endSession();

    /** The session reached its goal (the item was seen and closed or clicked). */
    void markSessionCompleted();

    /** The BigQuery tracker the session's events also go to: by default the app's shared one. */
    default BigQueryTracker getBQTracker() {
        return GridManager.getBigQueryTracker();
    }
}
