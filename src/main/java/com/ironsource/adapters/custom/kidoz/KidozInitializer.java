package com.ironsource.adapters.custom.kidoz;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.kidoz.sdk.api.KidozSDK;

import java.util.HashMap;
import java.util.Map;

import kidoz.KidozSettings;
import kotlin.Unit;

/**
 * Starts the Kidoz SDK once, with the publisher id and security token of the ironSource instance
 * configuration, before the custom adapters load their first ad.
 */
final class KidozInitializer {
    static final String PUBLISHER_ID = "publisherId";
    static final String SECURITY_TOKEN = "securityToken";

    interface Callback {
        void onReady();

        void onFailed(String message);
    }

    private KidozInitializer() {
    }

    static void initialize(Activity activity, AdData adData, final Callback callback) {
        if (KidozSDK.isInitialised()) {
            callback.onReady();
            return;
        }
        String publisherId = adData == null ? null : adData.getString(PUBLISHER_ID);
        String securityToken = adData == null ? null : adData.getString(SECURITY_TOKEN);
        if (publisherId == null || securityToken == null) {
            callback.onFailed("publisherId or securityToken is missing.");
            return;
        }
        Map<String, String> extras = new HashMap<>();
        extras.put(PUBLISHER_ID, publisherId);
        extras.put(SECURITY_TOKEN, securityToken);
        // The SDK keeps one listener, so the app's one Kidoz start serves these adapters too.
        KidozSettings.getInstance().initialize(activity, extras, error -> {
            if (error == null) {
                callback.onReady();
            } else {
                callback.onFailed(error);
            }
            return Unit.INSTANCE;
        });
    }
}
