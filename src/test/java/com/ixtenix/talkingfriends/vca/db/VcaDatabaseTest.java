/*
 * Tests VcaDatabase through its transaction, receipt and state tables. Each call runs inside
 * executeInTransaction, whose callback gets the db handle and returns a value that
 * executeInTransaction hands back. The tests cover a transaction and receipt stored and read back,
 * a transaction that already has an id being rejected on add, and account state that passes the
 * hash check only for the device id it was stored under.
 */
package com.ixtenix.talkingfriends.vca.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;

import com.ixtenix.talkingfriends.vca.VcaAccount;
import com.ixtenix.talkingfriends.vca.VcaReceipt;
import com.ixtenix.talkingfriends.vca.VcaTransaction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VcaDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * "device-1" is the device id the database's own state table checks against.
     */
    private final VcaDatabase database = new VcaDatabase(context, "device-1");

    @After
    public void tearDown() {
        // Closes the database after each test.
        database.close();
    }

    @Test
    public void storesAndReadsATransactionWithItsReceipt() {
        // Built without an id: vca id, type, price 50 and balance 150.
        VcaTransaction transaction = new VcaTransaction("coins", "purchase", 50, 150);
        VcaReceipt receipt = new VcaReceipt("{\"orderId\":\"o-1\"}");
        database.executeInTransaction(db -> {
            database.getTransactionTable().add(db, transaction);
            database.getReceiptTable().add(db, receipt);
            return null;
        });
        // add gives the transaction its id.
        assertNotNull(transaction.getId());

        List<VcaTransaction> transactions = database.executeInTransaction(db -> database.getTransactionTable().loadAll(db));
        List<VcaReceipt> receipts = database.executeInTransaction(db -> database.getReceiptTable().loadAll(db));

        assertEquals(1, transactions.size());
        VcaTransaction loaded = transactions.get(0);
        assertEquals(transaction.getId(), loaded.getId());
        assertEquals("coins", loaded.getVcaId());
        assertEquals("purchase", loaded.getType());
        assertEquals(50, loaded.getPrice());
        assertEquals(Integer.valueOf(150), loaded.getBalance());
        // The timestamp set at construction is stored and read back unchanged.
        assertEquals(transaction.getTimestamp(), loaded.getTimestamp());
        assertEquals("{\"orderId\":\"o-1\"}", receipts.get(0).getReceiptData());

        database.executeInTransaction(db -> {
            database.getTransactionTable().deleteAll(db);
            return null;
        });
        // Once every row is deleted, loadAll returns null rather than an empty list.
        assertNull(database.executeInTransaction(db -> database.getTransactionTable().loadAll(db)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aStoredTransactionCannotBeAddedTwice() {
        // Built with id 1L, so it counts as already stored, and add throws out through
        // executeInTransaction.
        VcaTransaction transaction = new VcaTransaction(1L, "coins", "purchase", 50, 150, 1000L);
        database.executeInTransaction(db -> {
            database.getTransactionTable().add(db, transaction);
            return null;
        });
    }

    @Test
    public void accountStateCopiedFromAnotherDeviceFailsItsHashCheck() {
        VcaAccount account = new VcaAccount();
        account.setBalance(70);
        database.executeInTransaction(db -> {
            database.getStateTable().putAccount(db, account);
            return null;
        });

        // second is true: the stored state passes its check for "device-1".
        Pair<VcaAccount, Boolean> same = database.executeInTransaction(db -> database.getStateTable().loadAccount(db, true));
        assertEquals(70, same.first.getBalance());
        assertTrue(same.second);

        // A state table for another device id reading the same rows.
        VcaStateTable otherDevice = new VcaStateTable("device-2");
        Pair<VcaAccount, Boolean> copied = database.executeInTransaction(db -> otherDevice.loadAccount(db, true));
        assertEquals(70, copied.first.getBalance());
        // The balance still loads, but the check fails for "device-2".
        assertFalse(copied.second);
    }
}
