/*
 * Keeps one process-wide configuration that is loaded lazily from the "prefs" SharedPreferences
 * file and replaced by grid updates. getInstance restores it from stored JSON, or creates a
 * default instance when nothing usable is stored. onReceiveNewGrid installs a newly parsed copy
 * and saves the raw response so later processes start from it.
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
public class UserAcquisitionConfiguration {

    public static final String USER_ACQUISITION_CONFIGURATION = "uAC";

    private static final String TAG = "UserAcquisitionConfiguration";
    /**
     * Preference key that holds the raw JSON of the last accepted grid response.
     */
    private static final String SHARED_PREF_USER_ACQUISITION = "userAcquisitionConf";

    private static volatile UserAcquisitionConfiguration singleton;

    public static UserAcquisitionConfiguration getInstance(@NonNull Context activity) {
        if (singleton == null) {
            synchronized (UserAcquisitionConfiguration.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // parsing and overwriting the other's instance.
                if (singleton == null) {
                    // No config in memory -> parse json from preferences
                    SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                    String jsonConf = prefs.getString(SHARED_PREF_USER_ACQUISITION, null);

                    UserAcquisitionConfiguration conf = null;
                    if (jsonConf != null) {
                        try {
                            conf = JsonMapper.parse(jsonConf, UserAcquisitionConfiguration.class);
                        } catch (IOException e) {
                            Logger.error(TAG, "Unable to parse stored configuration: \"%s\"", jsonConf, e);
                        }
                    }

                    if (conf != null) {
                        // Found configuration in shared preferences, so just copy it.
                        singleton = conf;
                    } else {
                        // There is no stored config or it was not possible to parse -> create new
                        singleton = new UserAcquisitionConfiguration();
                    }
                }
            }
        }

        return singleton;
    }

    public static void onReceiveNewGrid(@NonNull JSONObject response, @NonNull Context context) {
        Logger.debug(TAG, "Received new grid data: \"%s\"", response);
        try {
            UserAcquisitionConfiguration conf = JsonMapper.parse(response.toString(), UserAcquisitionConfiguration.class);

            // A null parse result keeps the current singleton and stored JSON untouched.
            if (conf == null) {
                Logger.warning(TAG, "Received null config, skipping");
                return;
            }

            // Lock static singleton while updating the instance.
            synchronized (UserAcquisitionConfiguration.class) {
                // Readers that skip the lock rely on the volatile field to see this assignment
                // fully.
                singleton = conf;
            }

            // apply() writes asynchronously and returns before the changes have been written to disk.
            context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString(SHARED_PREF_USER_ACQUISITION, response.toString()).apply();
        } catch (IOException e) {
            // On a parse failure nothing is swapped or stored.
            Logger.error(TAG, "Unable to update UserAcquisitionConfiguration from Grid: \"%s\"", response, e);
        }
    }

}
