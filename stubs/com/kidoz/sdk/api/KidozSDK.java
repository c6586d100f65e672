// Stand-in for the Kidoz Android SDK entry point; only the members this project calls. It makes no
// network call: initialising with both credentials succeeds at once.
package com.kidoz.sdk.api;

import android.app.Activity;

import com.kidoz.sdk.api.interfaces.SDKEventListener;

public final class KidozSDK {
    private static boolean initialised;
    private static SDKEventListener listener;

    private KidozSDK() {
    }

    public static boolean isInitialised() {
        return initialised;
    }

    public static void setSDKListener(SDKEventListener sdkListener) {
        listener = sdkListener;
    }

    public static void initialize(Activity activity, String publisherId, String securityToken) {
        if (activity == null || publisherId == null || securityToken == null) {
            if (listener != null) {
                listener.onInitError("Missing activity, publisher id or security token.");
            }
            return;
        }
        initialised = true;
        if (listener != null) {
            listener.onInitSuccess();
        }
    }
}
