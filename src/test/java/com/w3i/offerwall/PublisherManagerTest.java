/*
 * Tests the offer-wall client against a MockWebServer. setUp points the service URL meta-data at
 * the server and opens the shared preferences file the client writes to. createSession initialises
 * PublisherManager with fixed values, including app id 7 and user id user-1, then creates a
 * session and waits until either callback fires. It returns the session id, or -1 on failure. Each
 * test queues one answer per request in the order the client sends them: the session first, then
 * the balance or redeem call. tearDown calls PublisherManager.release and then stops the server.
 */
package com.w3i.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.communication.ServiceUrls;
import com.w3i.offerwall.listeners.W3iSessionListener;
import com.w3i.offerwall.manager.SelectedCurrencyManager;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublisherManagerTest {
    /**
     * The session id is 42 and there are two currencies. Only the second, Gems at index 1, is
     * flagged as default.
     */
    private static final String SESSION = "{\"sessionId\":42,\"currencies\":["
            + "{\"id\":1,\"name\":\"Coins\",\"isDefault\":false},{\"id\":2,\"name\":\"Gems\",\"isDefault\":true}]}";

    private final MockWebServer server = new MockWebServer();
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString(ServiceUrls.SERVICE_URL_KEY, server.url("/w3i/").toString());
        prefs = app.getSharedPreferences("com.w3i.publisher", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        PublisherManager.release();
        server.shutdown();
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 s, idling the main looper each pass so callbacks
     * posted there can run.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private long createSession() throws Exception {
        // The reference holds either a Long on success or a String reason on failure, so one wait
        // covers both outcomes.
        AtomicReference<Object> result = new AtomicReference<>();
        PublisherManager.initialize(app, "Game", 7, "user-1", "com.example.game");
        PublisherManager.createSession(new W3iSessionListener() {
            @Override public void onSessionCreated(long sessionId) { result.set(sessionId); }
            @Override public void onSessionFailed(String reason) { result.set(reason); }
        });
        await(() -> result.get() != null);
        // The instanceof check turns a failure reason into -1.
        return result.get() instanceof Long ? (Long) result.get() : -1;
    }

    @Test
    public void sessionSelectsTheDefaultCurrencyAndBalancesAreFetchedForIt() throws Exception {
        server.enqueue(new MockResponse().setBody(SESSION));
        server.enqueue(new MockResponse().setBody("{\"balances\":[{\"currencyId\":2,\"currencyName\":\"Gems\",\"amount\":15}]}"));

        assertEquals(42, createSession());
        // MockWebServer hands requests back in arrival order, so this is the session call.
        RecordedRequest sessionRequest = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST", sessionRequest.getMethod());
        assertEquals("/w3i/session", sessionRequest.getPath());
        JSONObject body = new JSONObject(sessionRequest.getBody().readUtf8());
        assertEquals(7, body.getInt("appId"));
        assertEquals("user-1", body.getString("publisherUserId"));
        // With no stored choice, the currency flagged as default is selected.
        assertEquals("Gems", SelectedCurrencyManager.getInstance().getSelectedCurrency().getName());
        assertEquals("Gems", prefs.getString("SelectedCurrencyName", null));
        // Both the chosen name and the session id are expected to be persisted after the session.
        assertEquals(42, prefs.getLong("PreviousSessionId", -1));

        AtomicReference<Object> balances = new AtomicReference<>();
        // A failure is stored as the string "failed", so the cast below would throw a
        // ClassCastException instead of leaving the wait to time out.
        PublisherManager.getAvailableBalances(app, (success, result) -> balances.set(success ? result : "failed"));
        await(() -> balances.get() != null);

        RecordedRequest balanceRequest = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("GET", balanceRequest.getMethod());
        // The balance call is expected to carry the current session id, 42, as a query parameter.
        assertEquals("42", balanceRequest.getRequestUrl().queryParameter("sessionId"));
        @SuppressWarnings("unchecked")
        List<Balance> list = (List<Balance>) balances.get();
        assertEquals(1, list.size());
        assertEquals(15, list.get(0).getAmount());
        assertEquals("Gems", list.get(0).getCurrencyName());
        assertNotNull(prefs.getString("AvailableBalanceResponse", null));
    }

    @Test
    public void aStoredCurrencyChoiceIsKeptAndAnEmptyRedeemCachesTheNoBalanceText() throws Exception {
        // commit writes synchronously, so the stored choice exists before the session starts.
        prefs.edit().putString("SelectedCurrencyName", "Coins").commit();
        server.enqueue(new MockResponse().setBody(SESSION));
        server.enqueue(new MockResponse().setBody("{\"balances\":[],\"noBalanceText\":\"Nothing yet\"}"));

        createSession();
        // Coins is index 0 in SESSION, so the stored name wins over the isDefault flag on Gems.
        assertEquals(0, SelectedCurrencyManager.getInstance().getSelectedCurrencyIndex());

        AtomicReference<List<Balance>> redeemed = new AtomicReference<>();
        // A redeem with a null first argument and false is expected to succeed, returning the
        // balances from the second queued answer.
        PublisherManager.redeemCurrency(null, new W3iListener() {
            @Override public void onRedeem(List<Balance> balances) { redeemed.set(balances); }
            @Override public void onRedeemFailed(String reason) { }
        }, false);
        await(() -> redeemed.get() != null);

        assertTrue(redeemed.get().isEmpty());
        // The noBalanceText from an empty balances answer is expected under this exact key.
        assertEquals("Nothing yet", prefs.getString("CahcedRedeemBalance", null));
    }

    @Test
    public void aServerErrorFailsTheSession() throws Exception {
        // A 500 with no body is expected to call onSessionFailed, making createSession return -1.
        server.enqueue(new MockResponse().setResponseCode(500));

        assertEquals(-1, createSession());
        // A session id of 0 is what remains when no session was created.
        assertEquals(0, PublisherManager.getSessionId());
    }
}
