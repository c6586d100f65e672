/*
 * Tests the ad client against a MockWebServer. setUp stores the server's URL in the app's
 * meta-data under IaSettings.SERVER_URL_KEY, and every test builds its MiterixAd after that. Each
 * test queues the server's answers, starts a load, and waits with await until the listener has
 * recorded events. The listeners write short names into events, so the order of calls can be
 * checked as one list. The banner test checks the query parameters, the ad type taken from a
 * header, and the HTML loaded into the view. The interstitial test checks that showing succeeds
 * only after a load that produced an ad.
 */
package com.miterix.api.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiterixAdTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString(IaSettings.SERVER_URL_KEY, server.url("/ad").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about 5 s in all. Each pass idles the main looper
     * so that callbacks posted there can run. If the condition never holds, the test fails with
     * "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private final MiterixAdListener bannerListener = new MiterixAdListener() {
        @Override public void onIaAdReceived() { events.add("received"); }
        @Override public void onIaDefaultAdReceived() { events.add("default"); }
        @Override public void onIaAdFailed() { events.add("failed"); }
        // These callbacks are left empty, so they never add to events and cannot change the
        // asserted lists.
        @Override public void onIaAdResize() { }
        @Override public void onIaAdResizeClosed() { }
        @Override public void onIaAdExpand() { }
        @Override public void onIaAdExpandClosed() { }
    };

    private final MiterixInterstitialAdListener interstitialListener = new MiterixInterstitialAdListener() {
        @Override public void onIaInterstitialAdLoaded() { events.add("loaded"); }
        @Override public void onIaDefaultInterstitialAdLoaded() { events.add("defaultLoaded"); }
        @Override public void onIaFailedToLoadInterstitialAd() { events.add("failed"); }
        @Override public void onIaInterstitialAdClicked() { }
        @Override public void onIaDismissScreen() { }
    };

    @Test
    public void bannerRequestsAnAdForTheAppAndShowsTheCreative() throws Exception {
        // The header value 9 is what getGetterAdType is expected to return later.
        server.enqueue(new MockResponse().setBody("<div>banner</div>").addHeader("X-IA-Ad-Type", "9"));
        MiterixAd ad = new MiterixAd(activity, "app-1", MiterixAd.IaAdType.Banner);
        ad.setOptionalParameter(MiterixAd.IaOptionalParams.Key_Keywords, "kids");

        MiterixAdView view = ad.getAdView(bannerListener);
        await(() -> !events.isEmpty());

        // With the 1 s timeout, takeRequest returns null if no request arrived, and the next line
        // then fails with a NullPointerException.
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("app-1", request.getRequestUrl().queryParameter("aid"));
        assertEquals("Banner", request.getRequestUrl().queryParameter("type"));
        assertEquals("kids", request.getRequestUrl().queryParameter("kw"));
        assertEquals(List.of("received"), events);
        assertEquals(9, view.getGetterAdType());
        assertEquals("<div>banner</div>", shadowOf(view).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void interstitialIsShownOnlyOnceTheServerHadAnAd() throws Exception {
        // The first load gets a 204 with no body, and the test expects "failed" and a refused
        // show.
        server.enqueue(new MockResponse().setResponseCode(204));
        // A house ad flagged by X-IA-Default-Ad is expected to report defaultLoaded rather than
        // loaded, and it can still be shown.
        server.enqueue(new MockResponse().setBody("<div>house</div>").addHeader("X-IA-Default-Ad", "1"));
        MiterixAd ad = new MiterixAd(activity, "app-1", MiterixAd.IaAdType.Interstitial);

        ad.loadInterstitial(interstitialListener);
        await(() -> events.size() == 1);
        assertFalse(ad.showInterstitial());

        // events is shared by both loads, so the second wait is for a size of 2.
        ad.loadInterstitial(interstitialListener);
        await(() -> events.size() == 2);
        assertEquals(List.of("failed", "defaultLoaded"), events);
        assertTrue(ad.showInterstitial());
        // Robolectric records the intent passed to startActivity, so showing is checked by the
        // activity class it targets.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MiterixFullScreenView.class.getName(), started.getComponent().getClassName());
    }
}
