package com.ixtenix.funnetworks.news;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored state of one news placement: when a news item was last shown ("timeShown") and the
 * least time that must pass before the next impression.
 */
public class NewsState {
    static final String KEY_TIME_SHOWN = "timeShown";

    private final SharedPreferences preferences;

    /** Milliseconds; set from the grid's news parameters by the view helper. */
    public long minTimeBetweenImpressions;

    public NewsState(Context context, String placement) {
        preferences = context.getSharedPreferences("newsState_" + placement, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /** Enough time has passed since the last impression (or there was none). */
    public boolean canShowImpression(long now) {
        long timeShown = preferences.getLong(KEY_TIME_SHOWN, 0);
        return timeShown == 0 || now - timeShown >= minTimeBetweenImpressions;
    }
}
