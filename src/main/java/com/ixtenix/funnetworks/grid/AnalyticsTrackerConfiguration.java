/*
 * Keeps one process-wide configuration that is restored from the "prefs" SharedPreferences file
 * and replaced whenever new grid data arrives. getInstance parses the stored JSON under
 * double-checked locking on the class, and creates a default instance when nothing is stored or
 * parsing fails. onReceiveNewGrid parses a new response, swaps the singleton under the same lock,
 * then saves the raw JSON for later processes. The volatile field lets readers that skip the lock
 * see a fully built instance.
 */
package com.ixtenix.funnetworks.grid;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.IOException;

import util.JsonMapper;
import com.ixtenix.funnetworks.util.Logger;

import org.json.JSONObject;

@Keep
public class AnalyticsTrackerConfiguration {

    public static final String PRIVACY_CONFIGURATION = "pC";

    private static final String TAG = "AnalyticsTrackerConfiguration";
    /**
     * Key in the "prefs" file under which the raw grid JSON is saved and later read back.
     */
    private static final String SHARED_PREF_ANALYTICS_TRACKER = "analyticsTrackerConf";

    private static volatile AnalyticsTrackerConfiguration singleton;

    public static AnalyticsTrackerConfiguration getInstance(
        @NonNull Context activity) {
        if (singleton == null) {
            synchronized (AnalyticsTrackerConfiguration.class) {
                if (singleton == null) {
                    // No config in memory -> parse json from preferences
                    SharedPreferences prefs = activity.getSharedPreferences(
                        "prefs", Context.MODE_PRIVATE);
                    String jsonConf =
                        prefs.getString(SHARED_PREF_ANALYTICS_TRACKER,
                            null);

                    AnalyticsTrackerConfiguration conf = null;
                    if (jsonConf != null) {
                        try {
                            conf = JsonMapper.parse(jsonConf,
                                AnalyticsTrackerConfiguration.class);
                        } catch (IOException e) {
                            Logger.error(TAG,
                                "Unable to parse stored configuration: \"%s\"",
                                jsonConf, e);
                        }
                    }
                    // A failed parse is logged and handled like a missing value; the stored string
                    // stays, so the next process to call getInstance tries it again.
                    if (conf != null) {
                        // Found configuration in shared preferences, so just copy it.
                        singleton = conf;
                    } else {
                        // There is no stored config or it was not possible to parse -> create new
                        singleton = new AnalyticsTrackerConfiguration();
                    }
                }
            }
        }

        return singleton;
    }

    public static void onReceiveNewGrid(@NonNull JSONObject response,
        @NonNull Context context) {
        Logger.debug(TAG, "Received new grid data: \"%s\"", response);
        try {
            AnalyticsTrackerConfiguration conf =
                JsonMapper.parse(response.toString(),
                    AnalyticsTrackerConfiguration.class);
            // A null result leaves both the in-memory and the stored configuration unchanged.
            if (conf == null) {
                Logger.warning(TAG, "Received null config, skipping");
                return;
            }
            // Lock static singleton while updating the instance.
            synchronized (AnalyticsTrackerConfiguration.class) {
                // The new instance is published before the write, so callers in this process see
                // it even while apply() is still pending.
                singleton = conf;
            }
            // apply() writes asynchronously and returns before the changes have been written to disk.
            context.getSharedPreferences("prefs", Context
                .MODE_PRIVATE).edit()
                .putString(
                    SHARED_PREF_ANALYTICS_TRACKER,
                    response.toString()).apply();
        } catch (IOException e) {
            // A parse failure skips both the swap and the write, keeping the previous
            // configuration.
            Logger.error(TAG,
                "Unable to update AnalyticsTrackerConfiguration " +
                    "from Grid: \"%s\"",
                response, e);
        }
    }
}
