/*
 * Keeps the shared purchase state and server verification flow for billing implementations. init
 * registers for bus events and loads the ids of owned items from PurchaseDatabase in the
 * background, and getBoughtIaps blocks until that load finishes. Each verification request is
 * first saved to a JSON set in shared preferences. The entry is removed once a valid response is
 * handled, and entries still pending are retried when event -1 arrives. Results are sent to the
 * EventBus on the UI thread as events -203, -204 and -208.
 */
package com.ixtenix.talkingfriends.billing;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.google.common.collect.Sets;
import com.ixtenix.billing.PayingUserUtil;
import com.ixtenix.felis.errorreporting.FelisErrorReporting;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.concurrency.O7Dispatchers;
import com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.codehaus.jackson.type.TypeReference;

public abstract class AbstractPurchaseManager implements PurchaseManager, EventListener {

    private static final String VERIFY_IAP_REQUEST_LIST_KEY = "verifyIapRequestList";
    private static final String TAG = "AbstractPurchaseManager";

    protected Activity activity;
    protected EventBus eventBus;
    /**
     * Concurrent set, because readPurchasedItems fills it on the network dispatcher while other
     * threads may read it through getBoughtIaps.
     */
    private final Set<String> boughtIaps = Sets.newConcurrentHashSet();
    /**
     * Count of one, so it is released once, after the first readPurchasedItems pass completes.
     */
    private final CountDownLatch boughtIapInitLatch = new CountDownLatch(1);
    /**
     * Serializes the read-modify-write of the stored pending-request list in savePendingRequest
     * and clearPendingRequest, so concurrent updates do not overwrite each other's entries.
     */
    private Lock verifyIapRequestListLock = new ReentrantLock();
    /**
     * Starts true, so resume-time retries are allowed until something marks a flow in progress.
     * verifyIap sets it back to true once its verification attempt ends.
     */
    protected AtomicBoolean purchaseFlowFinished = new AtomicBoolean(true);


    @Override
    public void init(Activity activity, EventBus eventBus) {
        // Both fields are assigned before any background work is queued, because lazyInit and the
        // event handlers read them.
        this.activity = activity;
        this.eventBus = eventBus;

        // The listener is added on the UI thread, where this class also fires events. Event -1
        // later drives onResume through onEvent.
        activity.runOnUiThread(() ->
                eventBus.addListener(-1, this));

        O7Dispatchers.singleNetwork().execute(this::lazyInit);
    }

    /**
     * Runs on the network dispatcher at the end of {@link #init(Activity, EventBus)}.
     */
    protected void lazyInit() {
        readPurchasedItems();
    }

    protected void onResume() {
        Logger.debug(TAG, "OnResume()");
        FelisErrorReporting.reportBreadcrumb(TAG, "onResume");
        // Retries are skipped while a purchase flow is in progress, so they do not race verifyIap
        // for the same pending entry.
        if (!PurchaseUtil.isDisableVerifyIap() && purchaseFlowFinished.get()) {
            O7Dispatchers.singleNetwork().execute(() -> {
                // Works over a parsed copy of the stored set, so the clearPendingRequest calls
                // made while handling do not disturb this loop.
                for (PurchaseInfo purchaseInfo : getPendingRequests()) {
                    Logger.debug(TAG, "Checking pending verify request for '%s'", purchaseInfo);
                    Response response = tryVerifyIap(purchaseInfo);
                    if (response != null) {
                        handleVerifyIapResponse(response, purchaseInfo);
                    }
                }
            });
        }
    }

    @Override
    public Set<String> getBoughtIaps() {
        try {
            // Blocks the caller until the initial database read has finished. If interrupted, it
            // returns the set as it currently stands, which may still be empty.
            boughtIapInitLatch.await();
        } catch (InterruptedException ex) {
            Logger.warning(TAG, "Unable to wait for boughtIaps to be init", ex);
        }
        return boughtIaps;
    }

    private void readPurchasedItems() {
        // Locks on the class object, so every database access in this class is serialized across
        // all instances.
        synchronized (PurchaseDatabase.class) {
            PurchaseDatabase purchaseDatabase = new PurchaseDatabase(activity);
            try {
                Cursor cursor = purchaseDatabase.queryAllPurchasedItems();

                // A null cursor is treated as owning nothing. The outer finally still runs, so the
                // latch is released on this path too.
                if (cursor == null) {
                    boughtIaps.clear();
                    return;
                }

                try {
                    int productIdCol =
                            cursor.getColumnIndexOrThrow("_id");
                    while (cursor.moveToNext()) {
                        String productId = cursor.getString(productIdCol);
                        boughtIaps.add(productId);

                        // Owning the item whose id equals getSubscriptionBundleId turns on the
                        // subscription bundle flag globally.
                        if (productId.equals(getSubscriptionBundleId())) {
                            FunNetworks.setSubscriptionBundleEnabled(true);
                        }
                    }
                } finally {
                    cursor.close();
                }
            } finally {
                purchaseDatabase.close();
                // Released in finally, so getBoughtIaps waiters wake even if reading a row throws.
                boughtIapInitLatch.countDown();
            }
        }
    }

    @Override
    public List<PurchaseStateChangeData> readAllOrders() {
        synchronized (PurchaseDatabase.class) {
            PurchaseDatabase purchaseDatabase = new PurchaseDatabase(activity);

            try {
                Cursor cursor = purchaseDatabase.queryAllHistoryItems();
                List<PurchaseStateChangeData> purchaseStateChangeDataList = new LinkedList<>();

                // Returns an empty list rather than null when there is no cursor. The finally
                // still closes the database.
                if (cursor == null) {
                    return purchaseStateChangeDataList;
                }

                try {
                    int orderIdCol = cursor.getColumnIndexOrThrow("_id");
                    int productIdCol =
                            cursor.getColumnIndexOrThrow("productId");
                    int stateCol = cursor.getColumnIndexOrThrow("state");
                    int purchaseTimeCol =
                            cursor.getColumnIndexOrThrow("purchaseTime");
                    int developerPayloadCol =
                            cursor.getColumnIndexOrThrow("developerPayload");

                    // Each history row becomes one PurchaseStateChangeData, and the list keeps
                    // cursor order. The state column is mapped through PurchaseState.valueOf.
                    while (cursor.moveToNext()) {
                        String orderId = cursor.getString(orderIdCol);
                        String productId = cursor.getString(productIdCol);
                        PurchaseState state =
                                PurchaseState.valueOf(cursor.getInt(stateCol));
                        long purchaseTime = cursor.getLong(purchaseTimeCol);
                        String developerPayload = cursor.getString(developerPayloadCol);

                        PurchaseStateChangeData data = new PurchaseStateChangeData(orderId,
                                state, productId, 1, purchaseTime,
                                developerPayload, false);
                        purchaseStateChangeDataList.add(data);
                    }

                } finally {
                    cursor.close();
                }

                return purchaseStateChangeDataList;
            } finally {
                purchaseDatabase.close();
            }
        }
    }

    @Override
    public boolean buy(String itemId) {
        return buy(itemId, null);
    }

    private Response tryVerifyIap(PurchaseInfo purchaseInfo) {

        String orderId = purchaseInfo.getOrderId();
        // Entries without an order id are never sent for verification. They also cannot be matched
        // by clearPendingRequest, so they stay in the stored list.
        if (orderId == null) {
            return null;
        }

        Response response =
                PurchaseUtil.verifyIap(activity.getApplicationContext(), purchaseInfo, true);

        // Handling happens inside this method for a valid response. The response is returned so
        // the caller knows the check succeeded, and null means invalid or no response.
        if (response != null && response.isValid()) {
            handleVerifyIapResponse(response, purchaseInfo);
            return response;
        }
        return null;
    }

    @Override
    public void consumeDebug() {
        consume(null);
    }

    protected void verifyIap(PurchaseInfo purchaseInfo) {
        // When verification is disabled, nothing is saved or sent, and purchaseFlowFinished is
        // left as it is.
        if (PurchaseUtil.isDisableVerifyIap()) {
            return;
        }
        O7Dispatchers.singleNetwork().execute(() -> {
            // Saved before the network call, so the request survives a failed or interrupted
            // attempt and can be retried from onResume.
            savePendingRequest(purchaseInfo);
            Response response =
                    PurchaseUtil.verifyIap(activity.getApplicationContext(), purchaseInfo, false);

            if (response != null && response.isValid()) {
                handleVerifyIapResponse(response, purchaseInfo);
            }

            // Purchase flow finished
            purchaseFlowFinished.set(true);
        });
    }

    private void handleVerifyIapResponse(final Response response, final PurchaseInfo purchaseInfo) {

        Logger.warning(TAG, "Handling response for '%s'", purchaseInfo);

        // Throws IllegalArgumentException for an invalid response. Both callers in this class
        // check isValid first.
        Preconditions.checkArgument(response.isValid());

        final int code = response.getCode();
        String responseBody = response.getBody();

        final VerificationData verificationData =
                VerificationData.parseVerificationResponse(responseBody);

        // Example: with two pending orders stored, handling the first leaves a count of 1 and
        // handling the second leaves 0. Only the second case triggers onLastPurchaseVerification.
        int pendingSize = clearPendingRequest(purchaseInfo.getOrderId());
        if (pendingSize == 0) {
            PayingUserUtil.onLastPurchaseVerification(activity);
        }

        activity.runOnUiThread(() -> {
            // Event -203 carries a success flag that is true only for HTTP code 200. Event -204 is
            // fired only on success, and event -208 is fired whenever the body could be parsed.
            eventBus.fireEvent(-203, code == 200);
            if (code == 200) {
                PricePair pricePair = purchaseInfo.getPricePair();
                // Fall back to the price pair parsed from the verification response.
                if (pricePair == null) {
                    if (verificationData != null) {
                        pricePair = verificationData.getPricePair();
                    }
                }
                eventBus.fireEvent(
                        -204,
                        new IapLogEventData(purchaseInfo.getItemId(), pricePair));
            }
            if (verificationData != null) {
                eventBus.fireEvent(-208, verificationData);
            }
        });
    }

    private void savePendingRequest(PurchaseInfo purchaseInfo) {
        verifyIapRequestListLock.lock();

        // Starts empty, so the first save creates the list. Adding to a HashSet skips entries
        // equal to existing ones under PurchaseInfo's equals and hashCode.
        Set<PurchaseInfo> requestSet = new HashSet<>();
        String requestListJson =
                activity.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                        .getString(VERIFY_IAP_REQUEST_LIST_KEY, null);
        if (requestListJson != null) {
            try {
                TypeReference<HashSet<PurchaseInfo>> ref =
                        new TypeReference<HashSet<PurchaseInfo>>() {
                        };
                requestSet =
                        Util.JSONStringToObj(requestListJson, ref);
            } catch (IOException ex) {
                Logger.warning(TAG, "Unable to load pending requests to preferences", ex);
            }
        }
        requestSet.add(purchaseInfo);
        try {
            activity.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putString(VERIFY_IAP_REQUEST_LIST_KEY, Util.ObjToJSONString(requestSet))
                    .apply();
        } catch (Exception ex) {
            // Serialization may fail
            Logger.warning(TAG, "Unable to save pending request to preferences", ex);
        }
        verifyIapRequestListLock.unlock();
    }

    private Set<PurchaseInfo> getPendingRequests() {
        // Reads without taking the lock, so it sees whatever list was last written. A missing or
        // unparseable value yields an empty set.
        String requestListJson = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getString(VERIFY_IAP_REQUEST_LIST_KEY, null);
        if (requestListJson != null) {
            try {
                TypeReference<HashSet<PurchaseInfo>> ref =
                        new TypeReference<HashSet<PurchaseInfo>>() {
                        };
                return Util.JSONStringToObj(requestListJson, ref);
            } catch (IOException ex) {
                Logger.warning(TAG, "Unable to load pending requests");
            }
        }
        return Collections.emptySet();
    }

    private int clearPendingRequest(String orderId) {
        verifyIapRequestListLock.lock();
        // Stays an empty immutable set when nothing is stored or parsing fails. The write below
        // then stores that empty set, replacing the unreadable value.
        Set<PurchaseInfo> requestSet = Collections.emptySet();
        String requestListJson =
                activity.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                        .getString(VERIFY_IAP_REQUEST_LIST_KEY, null);
        if (requestListJson != null) {
            try {
                TypeReference<HashSet<PurchaseInfo>> ref =
                        new TypeReference<HashSet<PurchaseInfo>>() {
                        };
                requestSet =
                        Util.JSONStringToObj(requestListJson, ref);
            } catch (IOException ex) {
                Logger.warning(TAG, "Unable to load pending requests to preferences", ex);
            }
        }
        for (Iterator<PurchaseInfo> iter = requestSet.iterator(); iter.hasNext(); ) {
            PurchaseInfo purchaseInfo = iter.next();
            // Removes every entry with this order id, not just the first. Entries with a null
            // order id are never removed here.
            if (purchaseInfo.getOrderId() != null && purchaseInfo.getOrderId().equals(
                    orderId)) {
                iter.remove();
            }
        }
        try {
            activity.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putString(VERIFY_IAP_REQUEST_LIST_KEY, Util.ObjToJSONString(requestSet))
                    .apply();
        } catch (Exception ex) {
            // Serialization may fail
            Logger.warning(TAG, "Unable to save pending request to preferences", ex);
        }
        verifyIapRequestListLock.unlock();
        // Returns the number of requests still pending after removal, which
        // handleVerifyIapResponse compares with zero.
        return requestSet.size();
    }

    @Override
    public void onEvent(int eventType, Object data) {
        if (eventType == -1) {
            onResume();
        }
    }

    protected void onPurchaseStateChanged(PurchaseStateChangeData purchaseStateChangeData) {
        String itemId = purchaseStateChangeData.getItemId();
        // Only the PURCHASED state triggers verification. Any other state is ignored.
        if (purchaseStateChangeData.getPurchaseState() == PurchaseState.PURCHASED) {
            PayingUserUtil.onBuyStart(eventBus, activity);
            // Restored purchases are verified only for subscriptions.
            if (!purchaseStateChangeData.getJustRestore() ||
                    PurchaseUtil.isSubscription(itemId)) {
                verifyIap(new PurchaseInfo(
                        itemId,
                        purchaseStateChangeData.getPurchaseToken(),
                        getPrice(itemId),
                        getMarketplaceCountryCode(),
                        getPricePair(itemId),
                        getIntroductoryPricePair(itemId),
                        isSubscriptionBundleEnabled(),
                        purchaseStateChangeData.getOrderId(),
                        purchaseStateChangeData.getJustRestore(),
                        purchaseStateChangeData.getDeveloperPayload(),
                        null));
            }
        }
    }


    @Override
    public boolean isPaidUser() {
        return PayingUserUtil.isPaidUser(activity);
    }

    protected void fireEvent(final int eventType, final Object data) {
        // Posts to the UI thread, so subclasses can fire bus events from background threads.
        activity.runOnUiThread(() -> eventBus.fireEvent(eventType, data));
    }

    @Override
    public String getMarketplaceCountryCode() {
        // Default with no country code. It is passed to PurchaseInfo in onPurchaseStateChanged, so
        // subclasses override it to supply one.
        return null;
    }

    @Override
    public PricePair getParsedPricePair(String itemId) {
        return null;
    }
}
