// Stand-in for the Bugsnag Android SDK entry point (com.bugsnag:bugsnag-android, not on Maven Central).
// Only what the app calls: start, getClient and the static addMetadata. Nothing is sent anywhere;
// the client keeps breadcrumbs, metadata and notified errors in memory.
package com.bugsnag.android;

import android.content.Context;

public final class Bugsnag {
    private static Client client;

    private Bugsnag() {
    }

    /** Starts the one client of the process; later calls return the same client. */
    public static synchronized Client start(Context context) {
        if (client == null) {
            client = new Client(context.getApplicationContext());
        }
        return client;
    }

    /** The started client; throws when start has not been called. */
    public static synchronized Client getClient() {
        if (client == null) {
            throw new IllegalStateException("You must call Bugsnag.start before any other Bugsnag methods");
        }
        return client;
    }

    public static void addMetadata(String section, String key, Object value) {
        getClient().addMetadata(section, key, value);
    }
}
