/*
 * Builds a LegacyAutomaticInterstitial on a real single-network ad unit stack with a fake adapter,
 * and uses fake config, session and connectivity. The tests cover loading, showing, the cooldowns,
 * the initial load delay, and offline or failed loads. The load, show, close and failure callbacks
 * all append to one events list, which the tests compare in order. Coroutines use the unconfined
 * dispatcher, so they run on the calling thread until they suspend, and the main looper is idled
 * after each call so that posted callbacks run. Ad config reaches the inventory only through the
 * single LiveData held by TestConfig.
 */
package com.ixtenix.felis.inventory.fullscreen.interstitial;

import adconfig.AdUnit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adapter.AdAdapter;
import adunit.AdLoadRequest;
import adunit.ConfigRepository;
import android.app.Activity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import ce.InventoryRegistry;
import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.core.config.domain.Ads;
import com.ixtenix.felis.core.config.domain.ServiceUrls;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;
import com.ixtenix.felis.core.session.Session;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.O7AdsNavidad;
import com.ixtenix.inventory.navidad.o7.config.InventoryConfig;
import connection.NetworkType;
import display.BaseAdDisplay;
import executor.DefaultTaskExecutorService;
import interstitial.InterstitialAdUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import selection.AdSelectionController;
import selection.AdapterFactory;
import storage.AdStorage;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(sdk = 35)
public class LegacyAutomaticInterstitialTest {

    /** A network whose ad loads at once and, shown, reports shown then closed. */
    static class NetworkAd extends AdAdapter {
        /**
         * Fixed when the adapter is built; the factory passes the test's current fills value each
         * time.
         */
        final boolean fills;

        NetworkAd(boolean fills) {
            super("Net");
            this.fills = fills;
        }

        @Override public void load(Activity activity, LoadListener listener) {
            // Answers synchronously, so the load listener runs inside the load call.
            if (fills) listener.onLoaded(this); else listener.onLoadFailed(this, "NO_FILL");
        }

        @Override public void show(Activity activity, ShowListener listener) {
            // Reports shown and then dismissed within the same call, so one show adds "shown" and
            // then "closed" with nothing in between.
            listener.onShown();
            listener.onDismissed(false);
        }

        @Override public void destroy() { }
    }

    /**
     * Public and static so that other tests can reuse it. count drives both getSessionCount and
     * isFirstSession, and scene keeps the last value passed to setScene.
     */
    public static class TestSession implements Session {
        public int count = 1;
        public long startedAt = System.currentTimeMillis();
        Scene scene;
        @Override public String getId() { return "s"; }
        @Override public void addListener(SessionListener l) { }
        @Override public void removeListener(SessionListener l) { }
        @Override public int getSessionCount() { return count; }
        @Override public boolean isFirstSession() { return count == 1; }
        /**
         * Returns startedAt as it is, so moving startedAt back, as one test does by 61 s, changes
         * what this reports.
         */
        @Override public long sessionElapsedMillis() { return startedAt; }
        @Override public void addPauseListener(SessionListener l) { }
        @Override public void removePauseListener(SessionListener l) { }
        @Override public void setScene(Scene scene) { this.scene = scene; }
    }

    static class TestConfig implements Config {
        /**
         * Every liveData call returns this one holder whatever block is passed, and getAds reads
         * the same holder, so setValue here is the only way config reaches the inventory.
         */
        final MutableLiveData<Object> ads = new MutableLiveData<>();
        @Override public Object getAnalyticsConfig(Continuation<? super analyticsconfig.AnalyticsConfig> c) { return null; }
        @Override public Object getServiceUrls(Continuation<? super ServiceUrls> c) { return null; }
        @Override public Object getAds(Continuation<? super Ads> c) { return ads.getValue(); }
        @SuppressWarnings("unchecked")
        @Override public <T> LiveData<T> liveData(Function2<? super Config, ? super Continuation<? super T>, ?> block) {
            return (LiveData<T>) ads;
        }
    }

    static class Online implements ConnectivityObserver {
        /**
         * Tests switch this to go offline or online; no network listener is ever notified.
         */
        boolean connected = true;
        @Override public boolean isConnected() { return connected; }
        @Override public NetworkType getNetworkType() { return null; }
        @Override public void addOnNetworkAvailableListener(OnNetworkAvailableListener l) { }
        @Override public void removeOnNetworkAvailableListener(OnNetworkAvailableListener l) { }
    }

    private final List<String> events = new ArrayList<>();
    private final TestSession session = new TestSession();
    private final TestConfig config = new TestConfig();
    private final Online network = new Online();
    private boolean fills = true;
    private LegacyAutomaticInterstitial inventory;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdStorage storage = new AdStorage();
        // The lambda reads the fills field each time it is called, so changing fills before a load
        // changes that load's outcome.
        AdapterFactory factory = (name, adUnit, config) -> new NetworkAd(fills);
        InventoryConfig adsConfig = new InventoryConfig(Collections.singletonList(
                new AdUnit("default-interstitial", Collections.singletonList("Net"), 5)));
        AdLoadRequest request = new AdLoadRequest(AdUnits.DEFAULT_INTERSTITIAL, new ConfigRepository(() -> adsConfig), storage);
        BaseAdDisplay display = new BaseAdDisplay(AdUnits.DEFAULT_INTERSTITIAL, new Object(), new DefaultTaskExecutorService(), storage);
        InterstitialAdUnit unit = new InterstitialAdUnit(request, display,
                new AdSelectionController(Collections.singletonMap("Net", factory)));
        O7AdsNavidad navidad = new O7AdsNavidad();
        navidad.defaultInterstitial = () -> unit;

        inventory = new LegacyAutomaticInterstitial();
        inventory.setActivity(activity);
        inventory.setConfig(config);
        inventory.setSession(session);
        inventory.setConnectivityObserver(network);
        // Unconfined scopes run coroutine work at once on the calling thread, so the callbacks can
        // be checked right after idling the main looper.
        inventory.setDefaultScope(CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()));
        inventory.setMainScope(CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()));
        inventory.setMainDispatcher(Dispatchers.getUnconfined());
        inventory.setLifecycle(LifecycleRegistry.createUnsafe(() -> null));
        inventory.setO7Ads(navidad);
        // Called last, after every dependency has been set.
        inventory.setUp(new InventoryRegistry());
    }

    /**
     * Idles the main looper and sleeps 10 ms up to 500 times, about five seconds, until either
     * callback adds an event. On timeout it returns quietly, and the assertion that follows fails.
     */
    private void load() throws InterruptedException {
        inventory.loadAd(() -> { events.add("loaded"); return null; }, () -> { events.add("load failed"); return null; });
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Returns whether the inventory accepted the show; the looper is idled so that callbacks it
     * posted have run before the events are checked.
     */
    private boolean show() {
        boolean shown = inventory.show(
                id -> { events.add("shown " + id); return null; },
                (id, rewarded) -> { events.add("closed " + id); return null; },
                id -> { events.add("failed " + id); return null; });
        ShadowLooper.idleMainLooper();
        return shown;
    }

    /**
     * Builds ad config in which only the session-start delay and the interval after a full screen
     * ad are set; every other interstitial field is null or zero.
     */
    private static Ads interstitial(long showDelayAfterSessionStart, long showIntervalAfterFullScreen) {
        return new Ads(new Ads.Interstitial(null, 0, 0L, 0L, 0L, 0L, showDelayAfterSessionStart, showIntervalAfterFullScreen), null);
    }

    @Test
    public void configuredInterstitialLoadsThroughTheEngineAndIsShownAndClosed() throws Exception {
        config.ads.setValue(interstitial(0, 0));
        load();
        assertEquals(Collections.singletonList("loaded"), events);

        assertTrue(show());
        assertEquals(Arrays.asList("loaded", "shown Net", "closed Net"), events.subList(0, 3));
        assertEquals(Session.Scene.Interstitial, session.scene);
    }

    @Test
    public void showWaitsForTheSessionStartDelayAndTheIntervalAfterAFullScreenAd() throws Exception {
        config.ads.setValue(interstitial(60_000, 0));
        // With a 60 s delay and a session started just now, more than 50 s is left, and show is
        // refused.
        assertTrue(inventory.getCooldownMillis() > 50_000);
        assertFalse(show());
        // Moving the start 61 s back puts the delay behind it, so the cooldown drops to 0.
        session.startedAt -= 61_000;
        assertEquals(0, inventory.getCooldownMillis());

        config.ads.setValue(interstitial(0, 30_000));
        load();
        assertTrue(show());
        // After a show, the 30 s interval after a full screen ad keeps the cooldown above 20 s, so
        // a second show is refused.
        assertTrue(inventory.getCooldownMillis() > 20_000);
        assertFalse(show());
    }

    @Test
    public void firstSessionsAlsoWaitTheInitialDelay() {
        // Sets 2 and 10_000 as the second and third interstitial values. A session count of 2 then
        // waits over 5 s, and a count of 3 waits nothing.
        config.ads.setValue(new Ads(new Ads.Interstitial(null, 2, 10_000L, 0L, 0L, 0L, 0L, 0L), null));
        session.count = 2;
        assertTrue(inventory.getLoadDelayMillis() > 5_000);
        session.count = 3;
        assertEquals(0, inventory.getLoadDelayMillis());
    }

    @Test
    public void nothingLoadsWithoutConfigOrNetworkAndAFailedLoadIsReported() throws Exception {
        network.connected = false;
        config.ads.setValue(interstitial(0, 0));
        inventory.loadAd(() -> { events.add("loaded"); return null; }, () -> null);
        ShadowLooper.idleMainLooper();
        // Offline, loadAd reports neither success nor failure.
        assertTrue(events.isEmpty());

        network.connected = true;
        fills = false;
        // A failed load is retried at once; going offline again ends the retries.
        inventory.loadAd(() -> null, () -> { events.add("load failed"); network.connected = false; return null; });
        // events stays empty until the first failure callback, which also sets connected to false.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("load failed", events.get(0));
    }
}
