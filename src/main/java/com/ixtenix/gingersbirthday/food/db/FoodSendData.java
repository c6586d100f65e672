/*
 * Holds a collection of receipt strings and a collection of VcaTransaction records together as one
 * payload shaped for Gson, with both references fixed at construction; @Keep stops code shrinking
 * from removing or renaming its members.
 */
package com.ixtenix.gingersbirthday.food.db;

import androidx.annotation.Keep;

import com.ixtenix.talkingfriends.vca.VcaTransaction;

import java.util.Collection;

import com.google.gson.annotations.SerializedName;

@Keep
public class FoodSendData {

    private final Collection<String> receipts;

    /**
     * Gson writes and reads this field under the JSON key "tlogs" instead of its field name.
     */
    @SerializedName("tlogs")
    private final Collection<VcaTransaction> transactions;

    public FoodSendData(Collection<String> receipts, Collection<VcaTransaction> transactions) {
        this.receipts = receipts;
        this.transactions = transactions;
    }

    public Collection<String> getReceipts() {
        return receipts;
    }

    public Collection<VcaTransaction> getTransactions() {
        return transactions;
    }

    @Override
    public String toString() {
        return "FoodSendData [receipts=" + receipts + ", transactions=" + transactions + "]";
    }

}
