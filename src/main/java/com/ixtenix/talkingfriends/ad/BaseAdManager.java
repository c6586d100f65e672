package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Set;

/**
 * Base of the banner ad manager and the contract between the ad code and the game activity.
 */
public abstract class BaseAdManager {

    /** What the ad code needs from the game activity. */
    public interface AdManagerCallback {

        Activity getActivity();

        AdManager getAdManager();

        Interstitial getInterstitial();

        boolean isInDebugMode();

        String getAppName();

        String getUserAgent();

        String getSharedPreferencesName();

        /** Name of the game's own preferences file. */
        String getPreferencesName();

        SharedPreferences getPreferences();

        void logEvent(String event, Object... args);

        void logFirebaseEvent(String event, Bundle params);

        /** Drops a view laid over the content root beside the game's top level view. */
        void removeOtherViews();

        boolean isRecording();

        void stopDrawing();

        void startDrawing();

        void softPause();

        void softResume();

        boolean isAppSoftPaused();

        void incMenuDisabled();

        void decMenuDisabled();

        boolean shouldStartAdsImmediately();

        void interstitialLoaded();

        void interstitialShown();

        boolean canShowInterstitial();

        boolean ignoreInterstitialLoadInterval();

        void premiumShown();

        boolean canShowPremium();

        int getPremiumID();

        /** Whether the ad position {@code key} is among the keywords the server sent. */
        boolean positionInKeywords(String key, Set<String> keywords);

        void houseAdClicked();

        /** View groups ads may be laid over, the content root first. */
        List<ViewGroup> getViewContainers();

        void setOnBackPressedListener(OnBackPressedListener listener);

        void addOnBackPressedListener(OnBackPressedListener listener);

        void removeOnBackPressedListener(OnBackPressedListener listener);

        void addOnWindowFocusChangedListener(OnWindowFocusChangedListener listener);

        void removeOnWindowFocusChangedListener(OnWindowFocusChangedListener listener);

        void addStartActivityIntercept(StartActivityIntercept intercept);

        void removeStartActivityIntercept(StartActivityIntercept intercept);

        void addFindContentIntercept(FindContentIntercept intercept);

        void removeFindContentIntercept(FindContentIntercept intercept);
    }

    public interface OnBackPressedListener {
        /** @return true when the press was used */
        boolean onBackPressed();
    }

    public interface OnWindowFocusChangedListener {
        void onWindowFocusChanged(boolean hasFocus);
    }

    public interface StartActivityIntercept {
        /** @return true when the intercept started the activity itself */
        boolean startActivityForResult(Intent intent, int requestCode);
    }

    public interface FindContentIntercept {
        /** @return the view to use as the content view, or null to keep looking */
        View findContentView(ViewGroup content);
    }

    protected final AdManagerCallback callback;

    protected BaseAdManager(AdManagerCallback callback) {
        this.callback = callback;
    }

    public Activity getActivity() {
        return callback.getActivity();
    }

    public abstract void showAds();

    public abstract void hideAds();

    public abstract void onPause();

    public abstract void onResume();
}
