package com.ixtenix.funnetworks.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import eg.PushRegistry;

/**
 * Entry of the app's own code into push notifications: local messages and the user's on/off
 * choice.
 */
public final class PushHandler {

    private PushHandler() {
    }

    /** Shows a message the app itself produced (for example a reminder). */
    public static void onMessage(Context context, Intent data) {
        PushRegistry.INSTANCE.show(context, data, false);
    }

    /** The user turned notifications on. */
    public static void register(Activity activity) {
        PushRegistry.INSTANCE.setEnabled(activity, true);
    }

    /** The user turned notifications off. */
    public static void unregister(Activity activity) {
        PushRegistry.INSTANCE.setEnabled(activity, false);
    }
}
