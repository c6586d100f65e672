package com.ixtenix.talkingfriends.billing;

import android.app.Activity;
import android.util.Pair;

import com.ixtenix.talkingfriends.event.EventBus;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Store purchases as the app sees them. Results come back through the event bus: -202 carries a
 * {@link PurchaseStateChangeData} for every state change, -200 reports that billing is set up,
 * -203 whether the backend accepted a purchase.
 * <p>
 * Two generations implement it: the Play billing front end built on the constructor
 * ({@code impl.PurchaseManagerImpl}) and {@link AbstractPurchaseManager}, which is set up through
 * {@link #init} and keeps pending server verifications. The default methods bridge the members only
 * one generation has.
 */
public interface PurchaseManager {

    /**
     * Stored as its ordinal, so the order of the constants is fixed.
     */
    enum PurchaseState {
        PURCHASED, CANCELED, REFUNDED, ERROR;

        /** An unknown stored value reads as CANCELED, so it never counts as owned. */
        public static PurchaseState valueOf(int index) {
            PurchaseState[] values = values();
            if (index < 0 || index >= values.length) {
                return CANCELED;
            }
            return values[index];
        }
    }

    void checkBillingSupported(List<String> iapIds);

    List<PurchaseStateChangeData> readAllOrders();

    /** @return whether the store accepted the buy request (not whether the item was bought) */
    boolean buy(String iapId);

    boolean buy(String iapId, String payload);

    boolean isBillingAvailable();

    void consumeDebug();

    void consume(String itemId);

    boolean quitWithCustomAd();

    /** Localised price text of the item, or null while unknown. */
    String getPrice(String itemId);

    /** Price amount (in the currency's major unit) and currency code, or null while unknown. */
    Pair<Float, String> getPricePair(String itemId);

    void updatePrices(List<String> itemIds);

    String getStoreName();

    void cancelSubscriptions(List<String> subscriptionIapIds);

    /**
     * Wires a manager to the activity and the event bus. Managers that take both in their
     * constructor are wired already.
     */
    default void init(Activity activity, EventBus eventBus) {
    }

    /** Ids of the owned items; the same set under both generations' names. */
    default Set<String> getBoughtIapIds() {
        return getBoughtIaps();
    }

    default Set<String> getBoughtIaps() {
        return getBoughtIapIds();
    }

    /** A user owning any store item is a paying user. */
    default boolean isPaidUser() {
        Set<String> bought = getBoughtIaps();
        return bought != null && !bought.isEmpty();
    }

    /** Country of the store account, when the store reports one. */
    default String getMarketplaceCountryCode() {
        return null;
    }

    default PricePair getParsedPricePair(String itemId) {
        return PricePair.from(getPricePair(itemId));
    }

    /** Introductory (first period) price of a subscription, when the store offers one. */
    default Pair<Float, String> getIntroductoryPricePair(String itemId) {
        return null;
    }

    default boolean isSubscriptionBundleEnabled() {
        return false;
    }

    /** Id of the subscription that unlocks the whole bundle; null when the app has none. */
    default String getSubscriptionBundleId() {
        return null;
    }

    /** A price amount with its currency code. */
    final class PricePair {
        private final float price;
        private final String currency;

        @JsonCreator
        public PricePair(@JsonProperty("price") float price, @JsonProperty("currency") String currency) {
            this.price = price;
            this.currency = currency;
        }

        public static PricePair from(Pair<Float, String> pair) {
            return pair == null || pair.first == null ? null : new PricePair(pair.first, pair.second);
        }

        public float getPrice() {
            return price;
        }

        public String getCurrency() {
            return currency;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PricePair)) {
                return false;
            }
            PricePair other = (PricePair) o;
            return Float.compare(price, other.price) == 0 && Objects.equals(currency, other.currency);
        }

        @Override
        public int hashCode() {
            return Objects.hash(price, currency);
        }

        @Override
        public String toString() {
            return price + " " + currency;
        }
    }

    /**
     * What the backend needs to verify one purchase. Stored as JSON in the list of pending
     * verifications, so equal requests are kept once.
     */
    final class PurchaseInfo {
        private final String itemId;
        private final String token;
        private final String price;
        private final String countryCode;
        private final PricePair pricePair;
        private final PricePair introductoryPricePair;
        private final boolean subscriptionBundleEnabled;
        private final String orderId;
        private final boolean justRestore;
        private final String payload;
        private final String signature;

        public PurchaseInfo(String itemId, String token, String price, String countryCode, Pair<Float, String> pricePair,
                Pair<Float, String> introductoryPricePair, boolean subscriptionBundleEnabled, String orderId,
                boolean justRestore, String payload, String signature) {
            this(itemId, token, price, countryCode, PricePair.from(pricePair), PricePair.from(introductoryPricePair),
                    subscriptionBundleEnabled, orderId, justRestore, payload, signature);
        }

        @JsonCreator
        public PurchaseInfo(@JsonProperty("itemId") String itemId, @JsonProperty("token") String token,
                @JsonProperty("price") String price, @JsonProperty("countryCode") String countryCode,
                @JsonProperty("pricePair") PricePair pricePair,
                @JsonProperty("introductoryPricePair") PricePair introductoryPricePair,
                @JsonProperty("subscriptionBundleEnabled") boolean subscriptionBundleEnabled,
                @JsonProperty("orderId") String orderId, @JsonProperty("justRestore") boolean justRestore,
                @JsonProperty("payload") String payload, @JsonProperty("signature") String signature) {
            this.itemId = itemId;
            this.token = token;
            this.price = price;
            this.countryCode = countryCode;
            this.pricePair = pricePair;
            this.introductoryPricePair = introductoryPricePair;
            this.subscriptionBundleEnabled = subscriptionBundleEnabled;
            this.orderId = orderId;
            this.justRestore = justRestore;
            this.payload = payload;
            this.signature = signature;
        }

        public String getItemId() {
            return itemId;
        }

        public String getToken() {
            return token;
        }

        public String getPrice() {
            return price;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public PricePair getPricePair() {
            return pricePair;
        }

        public PricePair getIntroductoryPricePair() {
            return introductoryPricePair;
        }

        public boolean isSubscriptionBundleEnabled() {
            return subscriptionBundleEnabled;
        }

        public String getOrderId() {
            return orderId;
        }

        public boolean isJustRestore() {
            return justRestore;
        }

        public String getPayload() {
            return payload;
        }

        public String getSignature() {
            return signature;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PurchaseInfo)) {
                return false;
            }
            PurchaseInfo other = (PurchaseInfo) o;
            return Objects.equals(itemId, other.itemId) && Objects.equals(token, other.token)
                    && Objects.equals(orderId, other.orderId) && justRestore == other.justRestore;
        }

        @Override
        public int hashCode() {
            return Objects.hash(itemId, token, orderId, justRestore);
        }

        @Override
        public String toString() {
            return "PurchaseInfo{itemId=" + itemId + ", orderId=" + orderId + ", justRestore=" + justRestore + "}";
        }
    }

    /** Data of event -204: a verified purchase, for revenue logging. */
    final class IapLogEventData {
        private final String itemId;
        private final PricePair pricePair;

        public IapLogEventData(String itemId, PricePair pricePair) {
            this.itemId = itemId;
            this.pricePair = pricePair;
        }

        public String getItemId() {
            return itemId;
        }

        public PricePair getPricePair() {
            return pricePair;
        }
    }

    /**
     * What the backend answered to a verification: the body as JSON, with the price it charged
     * ({@code price}, {@code currency}) when given.
     */
    final class VerificationData {
        private final JSONObject json;

        private VerificationData(JSONObject json) {
            this.json = json;
        }

        /** Null when the body is empty or not a JSON object. */
        public static VerificationData parseVerificationResponse(String body) {
            if (body == null || body.trim().isEmpty()) {
                return null;
            }
            try {
                return new VerificationData(new JSONObject(body));
            } catch (JSONException e) {
                return null;
            }
        }

        public PricePair getPricePair() {
            if (!json.has("price") || !json.has("currency")) {
                return null;
            }
            return new PricePair((float) json.optDouble("price"), json.optString("currency"));
        }

        @Override
        public String toString() {
            return json.toString();
        }
    }
}
