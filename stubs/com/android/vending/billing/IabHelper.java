// Stand-in for the Google Play in-app billing v3 helper class IabHelper; only the members this
// project calls. There is no store behind it: setup succeeds, inventories list nothing owned and
// no item details, and every purchase flow ends as cancelled by the user. No purchase ever
// completes.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    private static final String TAG = "IabHelper";
    /** Response code of a purchase flow the user left without buying. */
    private static final int USER_CANCELLED = -1005;
    /** Response code for consuming an item that is not owned. */
    private static final int ITEM_NOT_OWNED = 8;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private boolean disposed;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Setup always reports success, posted to the main thread; the billing helper binds the store
     * service and can report billing unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        post(() -> listener.onIabSetupFinished(new IabResult(0, "Setup successful.")));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, null, null, listener);
    }

    /**
     * Every argument is ignored and the inventory is always empty, whereas the billing helper
     * lists owned items and item details.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
            List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        post(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory()));
    }

    /**
     * Returns OK without adding any details to inv.
     */
    public int querySkuDetails(String itemType, Inventory inv, List<String> moreSkus) {
        checkNotDisposed();
        return 0;
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        logDebug("Purchase flow for " + sku + " (" + itemType + "): no store, reported as cancelled");
        post(() -> listener.onIabPurchaseFinished(new IabResult(USER_CANCELLED, "User canceled."), null));
    }

    /** No purchase activity is ever started, so no result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consume(Purchase purchase) throws IabException {
        checkNotDisposed();
        throw new IabException(ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkNotDisposed();
        post(() -> listener.onConsumeFinished(purchase, new IabResult(ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku())));
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        checkNotDisposed();
        final List<IabResult> results = new ArrayList<>();
        for (Purchase p : purchases) {
            results.add(new IabResult(ITEM_NOT_OWNED, "Item not owned: " + p.getSku()));
        }
        post(() -> listener.onConsumeMultiFinished(purchases, results));
    }

    public void flagEndAsync() {
    }

    public void dispose() {
        disposed = true;
    }

    /**
     * Only disposal is checked; the billing helper also throws when setup has not finished or
     * another async operation is running.
     */
    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
