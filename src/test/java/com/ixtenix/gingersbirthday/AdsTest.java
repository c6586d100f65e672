package com.ixtenix.gingersbirthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.O7AdsLoadCallback;
import com.ixtenix.ads.O7AdsShowCallback;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.O7AdsNavidad;
import com.kidoz.sdk.api.ads.banner.KidozBannerView;

import di.NavidadComponentHolder;
import di.NavidadSetup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The game's ads through the mediation engine: the Navidad config names Kidoz (its SDK stand-in
 * loads at once and shows a plain full-screen "Ad" dialog or banner view) for each ad unit.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static final String CONFIG = "{\"aUs\":[" + kidozUnit("default-interstitial") + ","
            + kidozUnit("default-banner") + "," + kidozUnit("default-video") + "]}";

    @Rule
    public final GameHost game = new GameHost();

    private static String kidozUnit(String adUnitId) {
        return "{\"adUnitId\":\"" + adUnitId + "\",\"networks\":[\"Kidoz\"],"
                + "\"extras\":{\"publisherId\":\"p1\",\"securityToken\":\"t1\"}}";
    }

    /** What the config update job does with the backend's answer. */
    static void receiveConfig() {
        NavidadComponentHolder.getInstance().getConfigParser().get()
                .parse(new ByteArrayInputStream(CONFIG.getBytes(StandardCharsets.UTF_8)));
    }

    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            GameHost.engineTask(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * Returning to the game shows the loaded interstitial as a postitial; closed, the next one
     * loads, but the postitial interval keeps it from being shown as a postitial again.
     */
    @Test
    public void interstitialIsShownAsPostitialOncePerIntervalAndReplacedWhenClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Util.storeData(app, "jsonResponse", "{\"postitialIntervalSeconds\":600,\"dontShowFullPageAdsOnSlowConnection\":false}");
        Main main = game.start();
        assertFalse(main.canShowInterstitial());
        receiveConfig();

        main.mO7adsManager.onResume(main); // the load each resume of the game starts
        assertTrue(await(main::canShowInterstitial));
        game.leaveAndReturn();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ArrayList<View> label = new ArrayList<>();
        ad.getWindow().getDecorView().findViewsWithText(label, "Ad", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, label.size());

        label.get(0).performClick();
        assertFalse(ad.isShowing());
        assertTrue(await(main::canShowInterstitial));
        assertFalse(main.canShowPostitial());
    }

    /** The main scene's banner request fills the game's banner container; hiding ads empties it. */
    @Test
    public void bannerFillsTheGameContainerUntilAdsAreHidden() throws Exception {
        Main main = game.start();
        receiveConfig();

        main.showAds();
        assertTrue(await(() -> main.mBannerView.getChildCount() == 1));
        View banner = main.mBannerView.getChildAt(0);
        assertTrue(banner instanceof KidozBannerView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, main.mBannerView.getVisibility());

        main.hideAds();
        assertTrue(await(() -> main.mBannerView.getVisibility() == View.GONE));
        assertEquals(0, main.mBannerView.getChildCount());
    }

    /** A banner started while the game is paused waits in its container until the game resumes. */
    @Test
    public void bannerStartedWhilePausedShowsOnResume() throws Exception {
        Main main = game.start();
        O7AdsNavidad ads = NavidadSetup.create(main);
        receiveConfig();
        List<String> events = new ArrayList<>();
        ads.preloadBanners(main, new O7AdsLoadCallback() {
            @Override public void onAdLoaded(AdUnits adUnit) { events.add("loaded"); }
            @Override public void onAdLoadFailed(AdUnits adUnit) { events.add("failed"); }
        });
        assertTrue(await(() -> !events.isEmpty()));
        assertEquals("loaded", events.get(0));

        FrameLayout container = new FrameLayout(main);
        ads.onPause((android.app.Activity) main);
        ads.startBanners(main, container, new O7AdsShowCallback() {
            @Override public void onAdWillShow(AdUnits adUnit, String network) { }
            @Override public void onAdShown(AdUnits adUnit, String network) { events.add("shown " + network); }
            @Override public void onAdShowFailed(AdUnits adUnit, String network, String reason) { events.add(reason); }
            @Override public void onAdDismissed(AdUnits adUnit, String network, boolean rewarded) { }
            @Override public void onAdClicked(AdUnits adUnit, String network) { }
            @Override public void onOfflineAdClicked(AdUnits adUnit) { }
        });
        GameHost.idle(100);
        assertEquals(0, container.getChildCount());

        ads.onResume((android.app.Activity) main);
        assertTrue(await(() -> container.getChildCount() == 1));
        assertTrue(container.getChildAt(0) instanceof KidozBannerView);
        assertTrue(await(() -> events.size() == 2));
        assertEquals(List.of("loaded", "shown Kidoz"), events);
    }

    /** A rewarded video through the engine the program builds pays its reward when closed. */
    @Test
    public void rewardedVideoPaysItsRewardWhenClosed() throws Exception {
        Main main = game.start();
        O7AdsNavidad ads = NavidadSetup.create(main);
        receiveConfig();
        List<String> events = new ArrayList<>();
        ads.loadRewarded(main, new O7AdsLoadCallback() {
            @Override public void onAdLoaded(AdUnits adUnit) { events.add("loaded"); }
            @Override public void onAdLoadFailed(AdUnits adUnit) { events.add("failed"); }
        });
        assertTrue(await(() -> !events.isEmpty()));
        assertEquals("loaded", events.get(0));

        Dialog before = ShadowDialog.getLatestDialog();
        ads.showRewarded(main, new O7AdsShowCallback() {
            @Override public void onAdWillShow(AdUnits adUnit, String network) { }
            @Override public void onAdShown(AdUnits adUnit, String network) { events.add("shown " + network); }
            @Override public void onAdShowFailed(AdUnits adUnit, String network, String reason) { events.add(reason); }
            @Override public void onAdDismissed(AdUnits adUnit, String network, boolean rewarded) { events.add("rewarded " + rewarded); }
            @Override public void onAdClicked(AdUnits adUnit, String network) { }
            @Override public void onOfflineAdClicked(AdUnits adUnit) { }
        });
        GameHost.idle(100);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotSame(before, ad);
        ad.dismiss();
        GameHost.idle(100);
        assertEquals(List.of("loaded", "shown Kidoz", "rewarded true"), events);
    }

    /** A config that arrives with a refresh interval has the next fetch wait for that interval. */
    @Test
    public void nextConfigFetchWaitsForTheConfigsRefreshInterval() throws Exception {
        Main main = game.start();

        NavidadComponentHolder.getInstance().getConfigParser().get()
                .parse(new ByteArrayInputStream("{\"rFIS\":3600,\"aUs\":[]}".getBytes(StandardCharsets.UTF_8)));

        List<WorkInfo> next = WorkManager.getInstance(main).getWorkInfosForUniqueWork("NAVIDAD_CONFIG_UNIQUE").get(5, TimeUnit.SECONDS);
        assertEquals(1, next.size());
        assertEquals(3600_000L, next.get(0).getInitialDelayMillis());
    }

    /** The first scene asks for its banner before the config has come; the banner shows once it comes. */
    @Test
    public void bannerShowsOnTheFirstSceneOnceTheConfigArrives() throws Exception {
        Main main = game.startInMainState();
        assertEquals(0, main.mBannerView.getChildCount());

        receiveConfig();

        assertTrue(await(() -> main.mBannerView.getChildCount() == 1));
        assertEquals(View.VISIBLE, main.mBannerView.getVisibility());
    }

    /**
     * The eating game's end asks for an interstitial ("finished-eating"): the engine's loaded one
     * shows. The end is what Ginger's swallow animation fires when done (action 24).
     */
    @Test
    public void interstitialShowsWhenTheGameAsksAfterEating() throws Exception {
        Main main = game.startInMainState();
        receiveConfig(); // the interstitial the resume asked for loads now
        assertTrue(await(main::canShowInterstitial));
        Dialog before = ShadowDialog.getLatestDialog();
        GameHost.tap(main.findViewById(R.id.eatingWithGingerButton));
        assertTrue(await(() -> main.getStateManager().getCurrentState() == main.getEatingWithGingerState()));

        main.getStateManager().fireAction(24);

        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotSame(before, ad);
        assertTrue(ad.isShowing());
        assertFalse(main.canShowInterstitial());
    }
}
