/*
 * Tests two AppLovin MAX custom adapters, a Kidoz interstitial one and a SuperAwesome rewarded
 * one. The test calls their initialize, load and show methods directly and records every listener
 * callback with Recorder. Parameters are passed as lambdas, so each test supplies only the Bundle
 * or the single string the adapter reads. closeAd dismisses the latest dialog and idles the main
 * looper, so the hidden callback has arrived before the next step.
 */
package com.ralratia.inventory.navidad.adapters.max;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MaxCustomAdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Records the MAX callbacks by name, in order. */
    static class Recorder implements MaxInterstitialAdapterListener, MaxRewardedAdapterListener {
        /**
         * Interstitial and rewarded callbacks record the same names, so both tests compare against
         * one vocabulary. Failures append the MAX error code, for example loadFailed:99.
         */
        final List<String> events = new ArrayList<>();

        @Override public void onInterstitialAdLoaded() { events.add("loaded"); }
        @Override public void onInterstitialAdLoadFailed(MaxAdapterError e) { events.add("loadFailed:" + e.getErrorCode()); }
        @Override public void onInterstitialAdDisplayed() { events.add("displayed"); }
        @Override public void onInterstitialAdDisplayFailed(MaxAdapterError e) { events.add("displayFailed:" + e.getErrorCode()); }
        @Override public void onInterstitialAdClicked() { events.add("clicked"); }
        @Override public void onInterstitialAdHidden() { events.add("hidden"); }
        @Override public void onRewardedAdLoaded() { events.add("loaded"); }
        @Override public void onRewardedAdLoadFailed(MaxAdapterError e) { events.add("loadFailed:" + e.getErrorCode()); }
        @Override public void onRewardedAdDisplayed() { events.add("displayed"); }
        @Override public void onRewardedAdDisplayFailed(MaxAdapterError e) { events.add("displayFailed:" + e.getErrorCode()); }
        @Override public void onRewardedAdClicked() { events.add("clicked"); }
        @Override public void onRewardedAdHidden() { events.add("hidden"); }
        @Override public void onUserRewarded(MaxReward reward) { events.add("rewarded"); }
    }

    private void closeAd() {
        // This relies on the shown ad being a dialog. If no dialog was shown, getLatestDialog
        // gives null and this line throws.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void kidozInitialisesWithTheCustomParametersAndShowsAnInterstitialOnce() {
        KidozMediationAdapter adapter = new KidozMediationAdapter(new AppLovinSdk());
        Bundle custom = new Bundle();
        custom.putString("publisherId", "5");
        custom.putString("securityToken", "token");
        List<MaxAdapter.InitializationStatus> init = new ArrayList<>();
        // Custom parameters come from the lambda's Bundle, and each reported status is collected.
        // Exactly one success is expected.
        adapter.initialize(() -> custom, activity, (status, message) -> init.add(status));
        assertEquals(List.of(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS), init);

        Recorder listener = new Recorder();
        // Parameters that return null: the Kidoz load is still expected to succeed without them.
        MaxAdapterResponseParameters parameters = () -> null;
        adapter.loadInterstitialAd(parameters, activity, listener);
        adapter.showInterstitialAd(parameters, activity, listener);
        closeAd();
        // the shown ad is no longer loaded
        adapter.showInterstitialAd(parameters, activity, listener);

        // The final displayFailed:99 comes from the second show, which was not preceded by a new
        // load.
        assertEquals(List.of("loaded", "displayed", "hidden", "displayFailed:99"), listener.events);
    }

    @Test
    public void superawesomeRewardsOnlyAWatchedVideoAndNeedsANumericPlacement() {
        SuperawesomeMediationAdapter adapter = new SuperawesomeMediationAdapter(new AppLovinSdk());
        // An empty Bundle is passed and the initialization status is ignored here.
        adapter.initialize(() -> new Bundle(), activity, (status, message) -> { });
        Recorder listener = new Recorder();

        adapter.loadRewardedAd(() -> "7", activity, listener);
        adapter.showRewardedAd(() -> "7", activity, listener);
        closeAd();
        // The string "seven" is expected to end in loadFailed:99, the last event, rather than an
        // exception.
        adapter.loadRewardedAd(() -> "seven", activity, listener);

        // rewarded is expected between displayed and hidden, so the reward is reported before the
        // close.
        assertEquals(List.of("loaded", "displayed", "rewarded", "hidden", "loadFailed:99"), listener.events);
    }
}
