// Stand-in for Google Play services' AdvertisingIdClient (play-services-ads-identifier); only the
// members this project calls. There are no Play services here: the id and the limit-ad-tracking
// flag are the device's settings kept in the shared preferences "advertising_id" (keys "id",
// "limitAdTracking"); a device without a stored id gets a random one, as on first use of Play services.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {
    public static final String SETTINGS = "advertising_id";
    public static final String KEY_ID = "id";
    public static final String KEY_LIMIT_AD_TRACKING = "limitAdTracking";

    /** Reads the id (the real client blocks on Play services, so callers run it off the main thread). */
    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        String id = settings.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            settings.edit().putString(KEY_ID, id).apply();
        }
        return new Info(id, settings.getBoolean(KEY_LIMIT_AD_TRACKING, false));
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
