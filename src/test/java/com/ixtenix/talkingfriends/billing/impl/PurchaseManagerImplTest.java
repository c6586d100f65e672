/*
 * Robolectric tests for PurchaseManagerImpl. The billing backend is a local MockWebServer whose
 * URL is written to the server URL preference before the manager is built. Payloads fired on the
 * shared EventBus ids -202, -203 and -205 are captured into one list. One test shows that a buy
 * ends CANCELED, records nothing and makes no backend request. The other shows that a PURCHASED
 * event on -202 sends its token to /billing/verify-iap, and that a 403 answer leads to a
 * Boolean.FALSE event and no Boolean.TRUE.
 */
package com.ixtenix.talkingfriends.billing.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ixtenix.talkingfriends.billing.PurchaseManager.PurchaseState;
import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;
import com.ixtenix.talkingfriends.billing.PurchaseUtil;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerImplTest {

    /**
     * Every payload received on the recorded ids, in arrival order; the tests read index 0 or
     * search it for Boolean values.
     */
    private final List<Object> events = new ArrayList<>();
    private MockWebServer server;
    private Activity activity;
    private EventBus bus;
    private PurchaseManagerImpl manager;
    /**
     * A single instance is registered on several ids, so tearDown can remove exactly this instance
     * again.
     */
    private final EventListener recorder = (eventId, data) -> events.add(data);

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This preference must be written before the manager is constructed at the end of setUp;
        // commit writes it synchronously.
        activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString(PurchaseUtil.PREF_SERVER_URL, server.url("/billing").toString()).commit();
        // EventBus is a process-wide singleton, so listeners added here outlive the test unless
        // tearDown removes them.
        bus = EventBus.getInstance();
        for (int id : new int[]{-202, -203, -205}) {
            bus.addListener(id, recorder);
        }
        manager = new PurchaseManagerImpl(activity, bus);
    }

    @After
    public void tearDown() throws Exception {
        for (int id : new int[]{-202, -203, -205}) {
            bus.removeListener(id, recorder);
        }
        // The manager is itself a listener on the bus. Removing it from these ids keeps the shared
        // bus from delivering later tests' events to this test's manager.
        for (int id : new int[]{-6, -9, -200, -202}) {
            bus.removeListener(id, manager);
        }
        server.shutdown();
    }

    @Test
    public void buyAgainstTheStoreStandInEndsCanceledAndUnpaid() {
        manager.checkBillingSupported(Collections.singletonList("food.pack1"));
        // Runs the main-looper tasks queued by the billing check, so that isBillingAvailable
        // reflects its result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isBillingAvailable());

        assertTrue(manager.buy("food.pack1"));
        shadowOf(Looper.getMainLooper()).idle();

        PurchaseStateChangeData data = (PurchaseStateChangeData) events.get(0);
        assertEquals(PurchaseState.CANCELED, data.getPurchaseState());
        assertEquals("food.pack1", data.getItemId());
        assertTrue(manager.getBoughtIapIds().isEmpty());
        assertTrue(manager.readAllOrders().isEmpty());
        // Zero requests shows that a canceled purchase is never sent to the backend for
        // verification.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void purchaseRejectedByTheBackendIsReportedUnverified() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(403).setBody("{\"error\":\"invalid token\"}"));

        // Firing -202 directly simulates a purchase report; the manager reacts by posting its
        // token to the backend.
        bus.fireEvent(-202, new PurchaseStateChangeData("order-1", PurchaseState.PURCHASED, "food.pack1", 1,
                1000L, null, false, "token-1"));

        // Waits up to 5 seconds for the request; if none arrives this returns null and getPath
        // then throws.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/billing/verify-iap", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("\"token\":\"token-1\""));
        long end = System.currentTimeMillis() + 5000;
        // The verdict comes from the server thread, so the loop alternates between draining the
        // main looper and sleeping 10 ms until Boolean.FALSE appears or 5 seconds pass.
        while (!events.contains(Boolean.FALSE) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events.contains(Boolean.FALSE));
        // The rejection must not also produce a success event.
        assertFalse(events.contains(Boolean.TRUE));
    }
}
