// Stand-in for Firebase Analytics' FirebaseAnalytics (com.google.firebase:firebase-analytics), with only the
// members this project calls. The real SDK sends analytics to Firebase; this one only keeps the collection flag.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
