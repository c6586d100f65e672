/*
 * Drives GridManager with JSON answers directly and through checkGrid against a MockWebServer.
 * onGridDownloaded writes an answer's values into the "prefs" file and runs the registered
 * callbacks; checkGrid decides from connectivity, the last download time and the force flag
 * whether to ask, and the answer reaches the grid setup through the main looper.
 */
package com.ixtenix.funnetworks.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.ixtenix.billing.PayingUserUtil;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.util.CountryManager;
import com.ixtenix.talkingfriends.event.EventBus;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GridManagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final GridManager grid = new GridManager(activity, 0, null);
    /**
     * The same "prefs" file the manager writes, read here to check stored values.
     */
    private final SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);

    /**
     * Each answer's values land in the grid preferences under their names and replace the last
     * answer's: a value it lacks is dropped; the paying-user flag stays with a purchase in progress.
     */
    @Test
    public void anAnswerReplacesTheLastOnesValues() throws Exception {
        int[] told = {0};
        // A one-element array lets the lambda count, since a captured local must stay effectively
        // final.
        grid.addOnGridDownloadedCallback(() -> told[0]++);
        grid.onGridDownloaded(new JSONObject("{\"shopHtmlUrl\":\"http://localhost/shop\",\"videoGallery\":false,"
                + "\"iapFreeOffersCount\":2,\"wheelRewardPush\":[100,0],\"gts\":42,\"iPU\":false}"));
        assertEquals("http://localhost/shop", GridManager.getShopHtmlUrl(activity));
        assertFalse(prefs.getBoolean("videoGallery", true));
        // Numbers and arrays are stored as their JSON text, booleans as booleans, and gts reads
        // back as a Long.
        assertEquals("2", prefs.getString("iapFreeOffersCount", null));
        assertEquals("[100,0]", prefs.getString("wheelRewardPush", null));
        assertEquals(Long.valueOf(42), GridManager.getGts(activity));

        // A purchase in progress keeps the paying-user flag set although the next answer sends iPU
        // false.
        PayingUserUtil.onBuyStart(EventBus.getInstance(), activity);
        grid.onGridDownloaded(new JSONObject("{\"videoGallery\":true,\"iPU\":false}"));
        // Values the second answer lacks are removed, not kept from the first.
        assertNull(GridManager.getShopHtmlUrl(activity));
        assertNull(prefs.getString("wheelRewardPush", null));
        assertTrue(prefs.getBoolean("videoGallery", false));
        assertTrue(PayingUserUtil.isPaidUser(activity));
        // The callback runs once per answer.
        assertEquals(2, told[0]);
    }

    /**
     * The check asks only online, and only when the last answer is due or the check is forced; it
     * names the user's country choice.
     */
    @Test
    public void theCheckAsksOnlineWhenDueOrForced() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"gridHtmlUrl\":\"http://localhost/grid\"}"));
        server.start();
        // Requests go to the mock server; the finally block resets the domain so no later test
        // uses a dead port.
        FunNetworks.domain = "http://localhost:" + server.getPort();
        try {
            grid.checkGrid(true);
            // Robolectric starts with no internet capability, so even a forced check sends
            // nothing.
            assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS)); // offline

            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
            shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            // The active network now reports internet, so checks may ask.
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
            prefs.edit().putLong("lastGridDownload", System.currentTimeMillis() - 60_000)
                    .putString(CountryManager.KEY_USER_COUNTRY_CODE_OVERRIDE, "DE").commit();
            grid.checkGrid(false);
            // The unforced check treats a minute-old answer as not due.
            assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS)); // the answer is a minute old

            grid.checkGrid(true);
            // Forcing asks even though the last answer is recent.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("DE", request.getRequestUrl().queryParameter("country"));
            // The answer is handled off the calling thread; up to 50 rounds of 20 ms sleep and
            // main-looper idling, about a second, wait for the grid button to become showable.
            for (int i = 0; i < 50 && !grid.getGridSetup().isCanShowGridButton(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(grid.getGridSetup().isCanShowGridButton());
        } finally {
            FunNetworks.domain = null;
            server.shutdown();
        }
    }
}
