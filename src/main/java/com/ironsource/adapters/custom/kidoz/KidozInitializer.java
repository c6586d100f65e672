package com.ironsource.adapters.custom.kidoz;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.interfaces.SDKEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the Kidoz SDK once, with the publisher id and security token of the ironSource instance
 * configuration, before the custom adapters load their first ad.
 */
final class KidozInitializer {
    static final String PUBLISHER_ID = "publisherId";
    static final String SECURITY_TOKEN = "securityToken";
    private static final List<Callback> pending = new ArrayList<>();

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
        synchronized (pending) {
            pending.add(callback);
            if (pending.size() > 1) {
                return;
            }
        }
        KidozSDK.setSDKListener(new SDKEventListener() {
            @Override
            public void onInitSuccess() {
                for (Callback waiting : drain()) {
                    waiting.onReady();
                }
            }

            @Override
            public void onInitError(String error) {
                for (Callback waiting : drain()) {
                    waiting.onFailed(error);
                }
            }
        });
        KidozSDK.initialize(activity, publisherId, securityToken);
    }

    private static List<Callback> drain() {
        synchronized (pending) {
            List<Callback> callbacks = new ArrayList<>(pending);
            pending.clear();
            return callbacks;
        }
    }
}
