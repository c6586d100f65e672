package com.ixtenix.talkingfriends.vca;

import android.content.Context;
import android.util.Pair;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.addon.AddOn;
import com.ixtenix.talkingfriends.vca.db.VcaDatabase;

import java.util.List;

/**
 * The virtual-currency account and the add-on stock. Every change is written in one transaction:
 * the account, the stock and a {@link VcaTransaction} with the amount (negative when spent) and the
 * balance after it. The state is signed with the device id ({@link VcaDatabase}); state that fails
 * the check is still loaded, and the mismatch is logged.
 */
public class VcaManager {

    private static final String TAG = "VcaManager";

    /** Share of the price given back when an add-on is sold back. */
    private static final int SELL_BACK_PERCENT = 50;

    private final VcaDatabase database;
    private VcaAccount account;
    private AddOnStock stock;

    public VcaManager(Context context, String udid) {
        database = new VcaDatabase(context, udid);
        database.executeInTransaction(db -> {
            Pair<VcaAccount, Boolean> a = database.getStateTable().loadAccount(db, true);
            Pair<AddOnStock, Boolean> s = database.getStateTable().loadStock(db, true);
            if ((a != null && !a.second) || (s != null && !s.second)) {
                Logger.warning(TAG, "VCA state hash mismatch");
            }
            account = a != null ? a.first : new VcaAccount();
            stock = s != null ? s.first : new AddOnStock(new String[0]);
            return null;
        });
    }

    public synchronized int getBalance() {
        return account.getBalance();
    }

    /** Copy of the owned add-on ids. */
    public synchronized AddOnStock getAddOnStock() {
        return new AddOnStock(stock.toArray(new String[0]));
    }

    public synchronized void buyAddOnAtFullPrice(AddOn addOn) {
        stock.add(addOn.getId());
        change(addOn.getId(), "buy", -addOn.getPrice());
    }

    /** Consumable add-ons are paid for but not kept in the stock. */
    public synchronized void buyConsumableAddOnAtFullPrice(AddOn addOn) {
        change(addOn.getId(), "buyConsumable", -addOn.getPrice());
    }

    public synchronized void sellAddOnAtDiscountPrice(AddOn addOn) {
        stock.remove(addOn.getId());
        change(addOn.getId(), "sell", addOn.getPrice() * SELL_BACK_PERCENT / 100);
    }

    /** An add-on taken out of the catalog is refunded in full. */
    public synchronized void withdrawAddOnAtFullPrice(AddOn addOn) {
        stock.remove(addOn.getId());
        change(addOn.getId(), "withdraw", addOn.getPrice());
    }

    /** Add-ons taken back to cover a negative balance are credited at full price. */
    public synchronized void seizeAddOnsAtFullPrice(List<AddOn> addOns) {
        for (AddOn addOn : addOns) {
            stock.remove(addOn.getId());
            change(addOn.getId(), "seize", addOn.getPrice());
        }
    }

    private void change(final String vcaId, final String type, final int amount) {
        account.setBalance(account.getBalance() + amount);
        final VcaTransaction transaction = new VcaTransaction(vcaId, type, amount, account.getBalance());
        database.executeInTransaction(db -> {
            database.getStateTable().putAccount(db, account);
            database.getStateTable().putStock(db, stock);
            database.getTransactionTable().add(db, transaction);
            return null;
        });
    }
}
