package com.ixtenix.talkingfriends;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * Session bookkeeping for the offer wall: a session runs while the main activity is resumed. It
 * counts the sessions (kept in the "prefs" preferences) and the time spent in the current one.
 */
public class W3iSessionManager {
    static final String KEY_SESSIONS = "w3iSessions";

    private final Activity activity;
    private long sessionStart = -1;

    public W3iSessionManager(Activity activity) {
        this.activity = activity;
    }

    public void onResume() {
        if (sessionStart >= 0) {
            return;
        }
        sessionStart = System.currentTimeMillis();
        SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);
        prefs.edit().putInt(KEY_SESSIONS, prefs.getInt(KEY_SESSIONS, 0) + 1).apply();
    }

    public void onPause() {
        sessionStart = -1;
    }

    public boolean isInSession() {
        return sessionStart >= 0;
    }

    public int getSessionCount() {
        return activity.getSharedPreferences("prefs", 0).getInt(KEY_SESSIONS, 0);
    }

    /** Time in the current session in ms; 0 outside a session. */
    public long getSessionTime() {
        return sessionStart < 0 ? 0 : System.currentTimeMillis() - sessionStart;
    }
}
