package com.ixtenix.promo.news;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tells the news when a new app session starts: a return to the app after more than
 * {@link #SESSION_TIMEOUT_MS} away (or the first start) begins a new session, in which the auto
 * news may show again.
 */
public class NewsHelper {

    public static final long SESSION_TIMEOUT_MS = 30L * 60 * 1000;
    static final String PREFS_NAME = "promoNews";
    static final String PREF_SESSION_END = "sessionEnd";

    private final SharedPreferences preferences;

    public NewsHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Called when the app comes to the foreground; true when this begins a new session. */
    public boolean startSession() {
        long sessionEnd = preferences.getLong(PREF_SESSION_END, 0);
        return sessionEnd == 0 || System.currentTimeMillis() - sessionEnd > SESSION_TIMEOUT_MS;
    }

    /** Called when the app leaves the foreground. */
    public void endSession() {
        preferences.edit().putLong(PREF_SESSION_END, System.currentTimeMillis()).apply();
    }
}
