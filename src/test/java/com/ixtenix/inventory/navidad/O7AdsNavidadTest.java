/*
 * Runs the interstitial path of the ads facade end to end with fake networks. The config lists a
 * network that never fills and then one that fills, and the selection controller creates their
 * adapters through the test's factory in that order. Load and show callbacks append strings to one
 * list, so each test checks the full order of events. One storage is shared by the load request
 * and the display, so it shows the ad as ready after loading and empty after it closes. The
 * facade's interstitial supplier is replaced by a unit built by hand, so no config download
 * happens.
 */
package com.ixtenix.inventory.navidad;

import adconfig.AdUnit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adapter.AdAdapter;
import adunit.AdLoadRequest;
import adunit.ConfigRepository;
import android.app.Activity;
import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.O7AdsLoadCallback;
import com.ixtenix.ads.O7AdsShowCallback;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.o7.config.InventoryConfig;
import display.BaseAdDisplay;
import executor.DefaultTaskExecutorService;
import interstitial.InterstitialAdUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import selection.AdSelectionController;
import selection.AdapterFactory;
import storage.AdState;
import storage.AdStorage;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class O7AdsNavidadTest {

    /** A network whose ad loads (or fails) at once and, shown, reports shown then closed. */
    static class NetworkAd extends AdAdapter {
        /**
         * Decides whether load reports onLoaded or a NO_FILL failure.
         */
        final boolean fills;
        /**
         * Set by destroy, so the tests can see which adapters the engine released.
         */
        boolean destroyed;

        NetworkAd(String network, boolean fills) {
            super(network);
            this.fills = fills;
        }

        @Override
        public void load(Activity activity, LoadListener listener) {
            // Answers within the load call itself, with no delay or thread of its own.
            if (fills) listener.onLoaded(this); else listener.onLoadFailed(this, "NO_FILL");
        }

        @Override
        public void show(Activity activity, ShowListener listener) {
            // Reports shown and then a non-rewarded dismissal in the same call, so both reach the
            // show callback together.
            listener.onShown();
            listener.onDismissed(false);
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }

    /**
     * Every callback appends here in arrival order; the assertions compare the whole list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Adapters by network name; a test may replace an entry before loading, because the factory
     * reads the map each time it is asked.
     */
    private final Map<String, NetworkAd> ads = new HashMap<>();
    /**
     * The same storage object goes to both the load request and the display, so what loading
     * stores is what showing takes.
     */
    private final AdStorage storage = new AdStorage();
    private Activity activity;
    private O7Ads o7Ads;

    private final O7AdsLoadCallback loadCallback = new O7AdsLoadCallback() {
        @Override public void onAdLoaded(AdUnits adUnit) { events.add("loaded " + adUnit.getId()); }
        @Override public void onAdLoadFailed(AdUnits adUnit) { events.add("load failed " + adUnit.getId()); }
    };

    private final O7AdsShowCallback showCallback = new O7AdsShowCallback() {
        @Override public void onAdWillShow(AdUnits adUnit, String network) { }
        @Override public void onAdShown(AdUnits adUnit, String network) { events.add("shown " + network); }
        @Override public void onAdShowFailed(AdUnits adUnit, String network, String reason) { events.add("show failed " + reason); }
        @Override public void onAdDismissed(AdUnits adUnit, String network, boolean rewarded) { events.add("closed " + network); }
        @Override public void onAdClicked(AdUnits adUnit, String network) { }
        @Override public void onOfflineAdClicked(AdUnits adUnit) { }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads.put("Failing", new NetworkAd("Failing", false));
        ads.put("Good", new NetworkAd("Good", true));
        // Ignores the unit and config and hands back the map's instance for the network, so the
        // test can inspect that exact adapter afterwards.
        AdapterFactory factory = (network, adUnit, config) -> ads.get(network);
        Map<String, AdapterFactory> factories = new HashMap<>();
        factories.put("Failing", factory);
        factories.put("Good", factory);
        InventoryConfig config = new InventoryConfig(Collections.singletonList(
                new AdUnit("default-interstitial", Arrays.asList("Failing", "Good"), 5)));
        AdLoadRequest request = new AdLoadRequest(AdUnits.DEFAULT_INTERSTITIAL, new ConfigRepository(() -> config), storage);
        BaseAdDisplay display = new BaseAdDisplay(AdUnits.DEFAULT_INTERSTITIAL, new Object(), new DefaultTaskExecutorService(), storage);
        InterstitialAdUnit unit = new InterstitialAdUnit(request, display, new AdSelectionController(factories));
        O7AdsNavidad navidad = new O7AdsNavidad();
        // The facade gets its interstitial unit through this supplier, so the hand-built unit
        // replaces the one it would make itself.
        navidad.defaultInterstitial = () -> unit;
        o7Ads = navidad;
    }

    /**
     * Idles the main looper and sleeps 10 ms for up to 500 rounds, about 5 seconds, until count
     * events have arrived; it returns either way and leaves a timeout for the assertions to catch.
     */
    private void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void interstitialLoadsFromTheNextNetworkAfterAFailureAndIsShownAndClosed() throws Exception {
        o7Ads.loadInterstitial(activity, loadCallback);
        awaitEvents(1);
        assertEquals(Collections.singletonList("loaded default-interstitial"), events);
        // The adapter that failed was destroyed once the engine moved on to the next network.
        assertTrue(ads.get("Failing").destroyed);
        // peek reads the stored ad without taking it out; READY means the loaded ad is waiting to
        // be shown.
        assertEquals(AdState.READY, storage.peek(null).getState());

        o7Ads.showInterstitial(activity, showCallback);
        // A single idle of the main looper delivers both the shown and closed callbacks.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("loaded default-interstitial", "shown Good", "closed Good"), events);
        assertTrue(ads.get("Good").destroyed);
        // Closing releases the adapter and removes the ad from storage.
        assertNull(storage.peek(null));
    }

    @Test
    public void loadFailsWhenNoNetworkFillsAndShowReportsNoAd() throws Exception {
        // Replacing the entry before loading makes both networks answer NO_FILL.
        ads.put("Good", new NetworkAd("Good", false));
        o7Ads.loadInterstitial(activity, loadCallback);
        awaitEvents(1);
        assertEquals(Collections.singletonList("load failed default-interstitial"), events);

        o7Ads.showInterstitial(activity, showCallback);
        // With nothing stored, the failure is already in the list when show returns, with no
        // looper idle in between.
        assertEquals("show failed NO_AD_AVAILABLE", events.get(1));
        // Both adapters are released after their failed loads.
        assertTrue(ads.get("Failing").destroyed && ads.get("Good").destroyed);
    }
}
