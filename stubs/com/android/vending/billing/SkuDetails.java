// Stand-in for the Google Play in-app billing v3 helper class SkuDetails; only the members this
// project calls.
package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** Store listing of one item, read from its JSON. */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrency;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        this.sku = o.optString("productId");
        this.price = o.optString("price");
        this.priceAmountMicros = o.optLong("price_amount_micros");
        this.priceCurrency = o.optString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    /** Price in micro-units of the currency (1,990,000 for 1.99). */
    public long getPriceAmount() {
        return priceAmountMicros;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }
}
