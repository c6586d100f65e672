package com.ixtenix.talkingfriends.ad.postitial;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.O7Interstitials;

/**
 * The postitial: a full-screen ad offered when the user returns to the game after leaving it.
 * Leaving is seen in {@link #onPause}; on the next {@link #onResume} a loaded O7 interstitial
 * counts as a retrieved postitial and is shown when the game allows one.
 * <p>
 * {@link #beAndroidCompliant}: back leaves to the home screen instead of finishing the activity, so
 * the game is resumed (and the postitial offered) on return. It is read from the "prefs"
 * preferences, key {@code beAndroidCompliant}, at {@link #setup}.
 */
public class O7Postitial {

    public static boolean beAndroidCompliant;

    private static PostitialCallback callback;
    private static boolean left;

    private O7Postitial() {
    }

    public static synchronized void setupCallback(PostitialCallback postitialCallback) {
        callback = postitialCallback;
    }

    public static synchronized void setup(Activity activity) {
        beAndroidCompliant = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getBoolean("beAndroidCompliant", false);
        left = false;
    }

    public static synchronized void onPause(Activity activity) {
        left = true;
    }

    public static synchronized void onResume(Activity activity) {
        if (!left || callback == null) {
            return;
        }
        left = false;
        O7Interstitials interstitials = O7Ads.getInterstitials();
        if (!interstitials.isLoaded()) {
            return;
        }
        callback.postitialRetrieved();
        if (callback.canShowPostitial() && interstitials.show(activity)) {
            callback.postitialShown();
        }
    }
}
