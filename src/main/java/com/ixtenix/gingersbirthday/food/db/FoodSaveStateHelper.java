/*
 * Persists the food state, VCA transactions, receipts and processed purchases in FoodDatabase, and
 * later collects the stored transactions and receipts for sending. Saves and sends are posted as
 * runnables to one background HandlerThread, so they run one at a time in posting order, each
 * inside a database transaction. The two load methods instead run synchronously on the caller's
 * thread. Each post cancels a pending dbCloser, and each task reschedules it when done, so the
 * database closes only after a minute without further posted work.
 */
package com.ixtenix.gingersbirthday.food.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Pair;

import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.gingersbirthday.food.FoodState;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;
import com.ixtenix.talkingfriends.db.DatabaseExecuteCallback;
import com.ixtenix.talkingfriends.vca.VcaReceipt;
import com.ixtenix.talkingfriends.vca.VcaTransaction;
import com.ixtenix.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

public class FoodSaveStateHelper {

    private static final String TAG = FoodSaveStateHelper.class.getName();
    private static final String HANDLER_NAME = "FoodSaveStateHelper";

    private static final String SIGNATURE_MAGIC = "SIGNATURE_MAGIC_PLACEHOLDER";
    private static final String STATE_URL = "http://apps.example/rest/talkingFriends/v1/vca/report-transactions/";
    private static final int SEND_TIMEOUT_MS = 30000;
    /**
     * Idle delay before dbCloser runs. Example: a save that finishes at 0 s schedules a close for
     * 60 s; a second post at 5 s cancels it, and when that task finishes at 10 s the close moves
     * to about 70 s.
     */
    private static final long DATABASE_CLOSE_AFTER_MS = 60000L;

    private final Context context;
    private final FoodDatabase database;
    private final Handler handler;
    /**
     * One shared instance, so removeCallbacks can cancel it by identity before new work is queued.
     */
    private final Runnable dbCloser;
    /**
     * Last posted send task, kept so a later postSendChanges can drop it if it has not run yet.
     */
    private Runnable sender;

    public FoodSaveStateHelper(Context context) {
        this.context = context;
        Assert.notNull(context, "context must not be null");

        // A single looper thread at background priority, so posted saves and sends never overlap
        // each other.
        HandlerThread handlerThread = new HandlerThread(HANDLER_NAME, Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        database = new FoodDatabase(context, Util.getUDID(context, false));

        dbCloser = new Runnable() {
            @Override
            public void run() {
                getDatabase().close();
            }
        };
    }

    /**
     * Single-transaction form. Here the transaction must not be null, while the collection form
     * accepts null and skips it.
     */
    public void postSaveStateChange(final FoodState state, final VcaTransaction newTransaction, final VcaReceipt newReceipt, final PurchaseStateChangeData purchaseData) {
        Assert.notNull(newTransaction, "newTransaction must not be null");
        postSaveStateChange(state, Collections.singletonList(newTransaction), newReceipt, purchaseData);
    }

    public void postSaveStateChange(final FoodState state, final Collection<VcaTransaction> newTransactions, final VcaReceipt newReceipt, final PurchaseStateChangeData purchaseData) {
        // Cancelled now, on the caller's thread, so no queued close runs ahead of the task being
        // posted.
        handler.removeCallbacks(dbCloser);
        // A new FoodState is built from state at post time, and that object is what the background
        // task saves.
        final FoodState stateCopy = new FoodState(state);
        Runnable saver = new Runnable() {

            @Override
            public void run() {
                saveStateChange(stateCopy, newTransactions, newReceipt, purchaseData);
                handler.postDelayed(dbCloser, DATABASE_CLOSE_AFTER_MS);
            }
        };

        handler.post(saver);
    }

    /**
     * All writes share one executeInTransaction call. The state is written on every call, while
     * transactions, receipt and purchase data are each skipped when null.
     */
    private void saveStateChange(final FoodState state, final Collection<VcaTransaction> newTransactions, final VcaReceipt newReceipt, final PurchaseStateChangeData purchaseData) {
        getDatabase().executeInTransaction(new DatabaseExecuteCallback<Void>() {

            @Override
            public Void doInDatabase(SQLiteDatabase sqLiteDatabase) {
                getDatabase().getStateTable().putState(sqLiteDatabase, state);

                if (newTransactions != null) {
                    for (VcaTransaction transaction : newTransactions) {
                        getDatabase().getTransactionTable().add(sqLiteDatabase, transaction);
                    }
                }
                if (newReceipt != null) {
                    getDatabase().getReceiptTable().add(sqLiteDatabase, newReceipt);
                }
                if (purchaseData != null) {
                    // Upserts by order id, so repeated changes for the same order keep only the
                    // last state.
                    getDatabase().getProcessedPurchaseTable().addOrUpdate(sqLiteDatabase, purchaseData.getOrderId(), purchaseData.getPurchaseState());
                }

                return null;
            }
        });
    }

    public void postSaveReceipt(final VcaReceipt newReceipt) {
        handler.removeCallbacks(dbCloser);
        Runnable saver = new Runnable() {

            @Override
            public void run() {
                saveReceipt(newReceipt);
                handler.postDelayed(dbCloser, DATABASE_CLOSE_AFTER_MS);
            }
        };

        handler.post(saver);
    }

    private void saveReceipt(final VcaReceipt newReceipt) {
        getDatabase().executeInTransaction(new DatabaseExecuteCallback<Void>() {

            @Override
            public Void doInDatabase(SQLiteDatabase sqLiteDatabase) {
                getDatabase().getReceiptTable().add(sqLiteDatabase, newReceipt);
                return null;
            }
        });
    }

    /**
     * Runs on the calling thread, not the handler, and returns null when no state is stored or the
     * stored state cannot be parsed.
     */
    public Pair<FoodState, Boolean> loadState(final boolean verifySignature) {
        // synchronous
        return getDatabase().executeInTransaction(new DatabaseExecuteCallback<Pair<FoodState, Boolean>>() {

            @Override
            public Pair<FoodState, Boolean> doInDatabase(SQLiteDatabase sqLiteDatabase) {
                return getDatabase().getStateTable().loadState(sqLiteDatabase, verifySignature);
            }
        });
    }

    /**
     * Synchronous like loadState. It cancels a pending close before reading and schedules a fresh
     * one from inside the callback. The result is null when no purchases are recorded.
     */
    public Map<String, PurchaseManager.PurchaseState> loadAllProcessedPurchases() {
        // synchronous
        handler.removeCallbacks(dbCloser);
        return getDatabase().executeInTransaction(new DatabaseExecuteCallback<Map<String, PurchaseManager.PurchaseState>>() {
            @Override
            public Map<String, PurchaseManager.PurchaseState> doInDatabase(SQLiteDatabase db) {
                Map<String, PurchaseManager.PurchaseState> purchases = getDatabase().getProcessedPurchaseTable().loadAll(db);
                handler.postDelayed(dbCloser, DATABASE_CLOSE_AFTER_MS);
                return purchases;
            }
        });
    }

    /**
     * Repeated calls made before the handler runs the send collapse into one, because the earlier
     * unsent runnable is removed and replaced.
     */
    public void postSendChanges() {
        handler.removeCallbacks(dbCloser);
        if (sender != null) {
            handler.removeCallbacks(sender);
        }
        sender = new Runnable() {

            @Override
            public void run() {
                // A failed send ends here. This task does not retry it, and dbCloser is still
                // rescheduled.
                try {
                    sendChanges();
                } catch (FoodSendException e) {
                    // ignore
                }
                handler.postDelayed(dbCloser, DATABASE_CLOSE_AFTER_MS);
            }
        };

        handler.post(sender);
    }

    /**
     * Returns false without deleting anything when both loadAll calls return null, and true once
     * the send returns without throwing.
     */
    private boolean sendChanges() throws FoodSendException {
        return getDatabase().executeInTransaction(new DatabaseExecuteCallback<Boolean>() {

            @Override
            public Boolean doInDatabase(SQLiteDatabase sqLiteDatabase) {
                List<VcaTransaction> newTransactions = getDatabase().getTransactionTable().loadAll(sqLiteDatabase);
                List<VcaReceipt> newReceipts = getDatabase().getReceiptTable().loadAll(sqLiteDatabase);

                if (newTransactions == null && newReceipts == null) {
                    Log.d(TAG, "No new transactions or receipts");
                    return false;
                }

                Log.d(TAG, "Sending new transactions and receipts to backend...");
                Log.d(TAG, "* Got " + (newTransactions != null ? newTransactions.size() : 0) + " new transactions");
                Log.d(TAG, "* Got " + (newReceipts != null ? newReceipts.size() : 0) + " new receipts");

                if (TalkingFriendsApplication.isInDebugMode()) {
                    if (newTransactions != null) {
                        for (VcaTransaction transaction : newTransactions) {
                            Log.d(TAG, "* " + transaction.toString());
                        }
                    }
                    if (newReceipts != null) {
                        for (VcaReceipt receipt : newReceipts) {
                            Log.d(TAG, "* " + receipt.toString());
                        }
                    }
                }

                // Both tables are emptied inside the same database transaction, before the send is
                // attempted.
                if (newTransactions != null) {
                    getDatabase().getTransactionTable().deleteAll(sqLiteDatabase);
                    Log.d(TAG, "* New transactions deleted");
                }
                List<String> receiptsData = null;
                if (newReceipts != null) {
                    // Only each receipt's data string is passed on for sending.
                    receiptsData = new ArrayList<>(newReceipts.size());
                    for (VcaReceipt receipt : newReceipts) {
                        receiptsData.add(receipt.getReceiptData());
                    }
                    getDatabase().getReceiptTable().deleteAll(sqLiteDatabase);
                    Log.d(TAG, "* New receipts deleted");
                }

                try {
                    sendToGae(context, newTransactions, receiptsData);
                } catch (Exception e) {
                    Log.e(TAG, "Cannot send new transactions and receipts to backend", e);
                    // FoodSendException is unchecked, so it can leave this doInDatabase override,
                    // which declares no exceptions, and propagate out through
                    // executeInTransaction.
                    throw new FoodSendException(e);
                }

                Log.d(TAG, "New transactions and receipts sent successfully");
                return true;
            }
        });
    }

    private void sendToGae(Context context, Collection<VcaTransaction> transactions, Collection<String> receipts) throws Exception {
    }

    public FoodDatabase getDatabase() {
        return database;
    }
}
