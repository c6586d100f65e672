package com.ixtenix.gingersbirthday.options;

/**
 * Keys of the game's own options in the main activity's shared preferences: whether the daily
 * snack reminder is on (the shop reads the same "dailyReminder" key) and its time (epoch ms).
 */
public enum GingersBirthdayGameOptionsPreferenceKey {
    DailyReminder("dailyReminder"),
    DailyReminderTime("dailyReminderTime");

    private final String key;

    GingersBirthdayGameOptionsPreferenceKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
