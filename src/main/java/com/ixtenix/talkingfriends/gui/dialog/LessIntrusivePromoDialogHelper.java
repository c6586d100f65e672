package com.ixtenix.talkingfriends.gui.dialog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps intrusive promo dialogs rare: once one has been answered, no other intrusive dialog opens
 * for {@link #MIN_INTERVAL_MS}. The time of the last answer survives restarts.
 */
public class LessIntrusivePromoDialogHelper {

    public static final long MIN_INTERVAL_MS = 24L * 60 * 60 * 1000;
    static final String PREFS_NAME = "lessIntrusivePromoDialogs";
    static final String PREF_LAST_ANSWERED = "lastAnswered";

    private final SharedPreferences preferences;

    public LessIntrusivePromoDialogHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean canShowDialog() {
        long lastAnswered = preferences.getLong(PREF_LAST_ANSWERED, 0);
        return lastAnswered == 0 || System.currentTimeMillis() - lastAnswered >= MIN_INTERVAL_MS;
    }

    public void dialogAnswered() {
        preferences.edit().putLong(PREF_LAST_ANSWERED, System.currentTimeMillis()).apply();
    }
}
