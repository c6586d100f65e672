package com.ixtenix.gingersbirthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.agegate.AgeGateInfo;
import com.ixtenix.funnetworks.agegate.AgeGateState;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.gingersbirthdayfree.R;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import billing.FelisBilling;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The grid as the game gets it: Main asks the backend at the funnetworks backend setting (pointed
 * at this test's server) and the answer reaches the shop, the news, the postitial, the wheel and
 * the age gate.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridTest {

    /** The grid answer; news images at the server's /news.png. */
    private static final String GRID = "{\"gts\":1000,\"postitialIntervalSeconds\":600,"
            + "\"dontShowFullPageAdsOnSlowConnection\":false,"
            + "\"iapuPacks\":[{\"id\":\"com.ixtenix.gingersbirthday.snacksmallpack\",\"price\":\"0.99\","
            + "\"items\":[{\"name\":\"snack\",\"amount\":20}]},{\"id\":\"dailyReminder\",\"items\":[{\"name\":\"snack\",\"amount\":3}]}],"
            + "\"news\":{\"manual\":{\"creatives\":[{\"id\":\"a\",\"image\":\"%1$s/news.png\",\"url\":\"https://news.example/a\"},"
            + "{\"id\":\"b\",\"image\":\"%1$s/news.png\",\"url\":\"https://news.example/b\"}]}},"
            + "\"wheelRewardNormal\":[20,0,50,0],\"wheelRewardPush\":[100,0],\"ageGate\":{\"ageLimit\":13}}";

    @Rule
    public final GameHost game = new GameHost();

    private final MockWebServer server = new MockWebServer();
    private volatile boolean serverDown;

    @Before
    public void serveGrid() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/rest/grid/v1?")) {
                    return serverDown ? new MockResponse().setResponseCode(500)
                            : new MockResponse().setBody(String.format(GRID, FunNetworks.domain));
                } else if (path.equals("/news.png")) {
                    return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // the funnetworks backend setting, pointed at this server's port
        FunNetworks.domain = "http://localhost:" + server.getPort();
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    }

    @After
    public void stopServer() throws Exception {
        FunNetworks.domain = null;
        server.shutdown();
    }

    /** The next request for the grid (the app asks this server for its other settings too). */
    private RecordedRequest gridRequest() throws InterruptedException {
        for (RecordedRequest request; (request = server.takeRequest(1, TimeUnit.SECONDS)) != null; ) {
            if (request.getPath().startsWith("/rest/grid/v1?")) {
                return request;
            }
        }
        return null;
    }

    /**
     * The served grid shows the shop button, whose page lists the packs; the grid button opens
     * the news pages; a return to the game shows the postitial; the wheel has its lists and the age
     * gate its limit. Later a failed answer keeps all of it.
     */
    @Test
    public void theServedGridReachesTheGameAndAFailedOneKeepsIt() throws Exception {
        Main main = game.start();
        View buyFood = main.findViewById(R.id.buyFoodButton);
        assertTrue(AdsTest.await(() -> buyFood.isShown()));
        // billing waited for the served packs (a first start has none before the grid)
        assertTrue(AdsTest.await(() -> FelisBilling.INSTANCE.getProducts() != null && !FelisBilling.INSTANCE.getProducts().isEmpty()
                && "com.ixtenix.gingersbirthday.snacksmallpack".equals(FelisBilling.INSTANCE.getProducts().get(0).getId())));
        RecordedRequest request = gridRequest();
        assertEquals(main.getPackageName(), request.getRequestUrl().queryParameter("app"));
        assertEquals(AgeGateState.AGE_GATE_PASSED, AgeGateInfo.getAgeGateState(main));
        assertTrue(main.getRouletteViewHelper().getConfig().isReady());

        View gridButton = main.findViewById(R.id.gridButton);
        assertTrue(AdsTest.await(() -> gridButton.isShown() && main.manualNewsManager.isNewsReady()));
        GameHost.tap(gridButton);
        GameHost.idle(1000); // the close button shows after a second
        ViewGroup placeholder = (ViewGroup) main.findViewById(R.id.softViewPlaceholder);
        assertNotNull(placeholder.findViewById(R.id.view_pager_news));
        assertEquals(2, ((ViewGroup) ((ViewGroup) placeholder.findViewById(R.id.view_pager_indicator)).getChildAt(0)).getChildCount());
        GameHost.tap(placeholder.findViewById(R.id.image_close));
        assertNull(placeholder.findViewById(R.id.view_pager_news));

        AdsTest.receiveConfig();
        main.mO7adsManager.onResume(main);
        assertTrue(AdsTest.await(main::canShowInterstitial));
        game.leaveAndReturn();
        Dialog postitial = ShadowDialog.getLatestDialog();
        assertTrue(postitial.isShowing());
        ArrayList<View> close = new ArrayList<>();
        postitial.getWindow().getDecorView().findViewsWithText(close, "Ad", View.FIND_VIEWS_WITH_TEXT);
        GameHost.tap(close.get(0));
        assertFalse(postitial.isShowing());

        serverDown = true;
        // half an hour later (the answer's download time is set back as the clock would move)
        main.getSharedPreferences("prefs", 0).edit()
                .putLong("lastGridDownload", System.currentTimeMillis() - 31 * 60 * 1000L).commit();
        game.leaveAndReturn();
        assertNotNull(gridRequest());
        GameHost.engineTask(500); // the answer's handling runs meanwhile
        assertTrue(buyFood.isShown());
        assertTrue(main.manualNewsManager.isNewsReady());
        assertTrue(main.getRouletteViewHelper().getConfig().isReady());
        assertEquals(AgeGateState.AGE_GATE_PASSED, AgeGateInfo.getAgeGateState(main));
        assertEquals(600, new JSONObject(Util.retrieveData(main, "jsonResponse")).getInt("postitialIntervalSeconds"));

        GameHost.tap(buyFood);
        assertTrue(AdsTest.await(() -> main.findViewById(R.id.foodBuyList) != null));
        assertEquals(2, ((ListView) main.findViewById(R.id.foodBuyList)).getAdapter().getCount());
    }
}
