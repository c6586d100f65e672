/*
 * Drives the interstitial, rewarded and banner adapters through load, show and destroy under
 * Robolectric, and checks which mediation listener callbacks arrive and in what order. Each test
 * builds a real Activity and the AdData from setUp. Dialogs opened by show are dismissed through
 * ShadowDialog, and the main looper is idled so that pending UI work runs before the assertions. A
 * Recorder takes the place of all three listener types and turns each callback into a string, so
 * one assert can compare the whole ordered list.
 */
package com.ironsource.adapters.custom.kidoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.adapters.custom.kidoz.utils.InterstitialLifecycleHandler;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.kidoz.sdk.api.general.KidozError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KidozCustomAdaptersTest {
    private Activity activity;
    private AdData adData;

    /** Records every ironSource callback by name, in order. */
    static class Recorder implements InterstitialAdListener, RewardedVideoAdListener, BannerAdListener {
        final List<String> events = new ArrayList<>();
        /**
         * Filled only by the banner overload of onAdLoadSuccess, so these stay null in the
         * interstitial and rewarded tests.
         */
        View bannerView;
        FrameLayout.LayoutParams bannerParams;

        @Override public void onAdLoadSuccess() { events.add("loaded"); }
        @Override public void onAdLoadSuccess(View adView, FrameLayout.LayoutParams params) {
            bannerView = adView;
            bannerParams = params;
            events.add("loaded");
        }
        /**
         * Load failures record the error type and code, for example
         * failed:ADAPTER_ERROR_TYPE_NO_FILL:10404. Show failures record only the code.
         */
        @Override public void onAdLoadFailed(AdapterErrorType type, int code, String message) { events.add("failed:" + type + ":" + code); }
        @Override public void onAdOpened() { events.add("opened"); }
        @Override public void onAdShowFailed(int code, String message) { events.add("showFailed:" + code); }
        @Override public void onAdClosed() { events.add("closed"); }
        @Override public void onAdRewarded() { events.add("rewarded"); }
    }

    @Before
    public void setUp() {
        // setup() takes the Activity through create, start and resume, so the adapters receive a
        // resumed Activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Adapter configuration, publisher id and security token, as the adapters receive it
        // through AdData.
        Map<String, Object> config = new HashMap<>();
        config.put("publisherId", "5");
        config.put("securityToken", "token");
        adData = new AdData(config);
    }

    @Test
    public void interstitialLoadShowAndCloseReachTheIronSourceListeners() {
        KidozCustomInterstitial adapter = new KidozCustomInterstitial();
        Recorder loadListener = new Recorder();
        Recorder showListener = new Recorder();

        // The load callback is expected synchronously: this assertion runs without idling the
        // looper.
        adapter.loadAd(adData, activity, loadListener);
        assertEquals(List.of("loaded"), loadListener.events);
        assertTrue(adapter.isAdAvailable(adData));

        adapter.showAd(adData, showListener);
        // Dismissing the shown dialog starts the close path, and idling the main looper delivers
        // the queued callbacks.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // open and close go to the listener given at show time
        assertEquals(List.of("opened", "closed"), showListener.events);
        // Nothing reaches the load listener after show. A shown ad is used up, so a second show
        // reports code 1039 as the third event on the show listener.
        assertEquals(List.of("loaded"), loadListener.events);
        assertFalse(adapter.isAdAvailable(adData));
        adapter.showAd(adData, showListener);
        assertEquals("showFailed:1039", showListener.events.get(2));
    }

    @Test
    public void rewardedReportsTheRewardBeforeClose() {
        KidozCustomRewardedVideo adapter = new KidozCustomRewardedVideo();
        Recorder listener = new Recorder();

        // One listener serves both load and show here, so the list holds the whole sequence, with
        // rewarded strictly before closed.
        adapter.loadAd(adData, activity, listener);
        adapter.showAd(adData, listener);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("loaded", "opened", "rewarded", "closed"), listener.events);
    }

    @Test
    public void bannerIsShownOnTheUiThreadAndHandedOverIn320x50Dp() {
        KidozCustomBanner adapter = new KidozCustomBanner();
        Recorder listener = new Recorder();

        adapter.loadAd(adData, activity, listener);
        // Idled because the banner is shown on the UI thread. Before this, the listener may have
        // received nothing.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("loaded", "opened"), listener.events);
        assertEquals(View.VISIBLE, listener.bannerView.getVisibility());
        // Sizes are expected in pixels for 320x50 dp, truncated to int. At density 1.5, 320
        // becomes 480 and 50 becomes 75.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (320 * density), listener.bannerParams.width);
        assertEquals((int) (50 * density), listener.bannerParams.height);

        // Held in a local so that the same view can be checked after destroyAd.
        View banner = listener.bannerView;
        adapter.destroyAd(adData);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void onlyKidozCode10404IsReportedAsNoFill() {
        Recorder listener = new Recorder();
        // The lifecycle handler is driven directly with SDK errors, without loading an ad first.
        InterstitialLifecycleHandler handler = new InterstitialLifecycleHandler(listener);

        // Only code 10404 maps to no fill. Any other code, here 500, is reported as internal, and
        // neither failure marks an ad as loaded.
        handler.onAdFailedToLoad(new KidozError(10404, "no fill"));
        handler.onAdFailedToLoad(new KidozError(500, "server"));

        assertEquals(List.of("failed:ADAPTER_ERROR_TYPE_NO_FILL:10404", "failed:ADAPTER_ERROR_TYPE_INTERNAL:500"),
                listener.events);
        assertFalse(handler.isAdLoaded());
    }
}
