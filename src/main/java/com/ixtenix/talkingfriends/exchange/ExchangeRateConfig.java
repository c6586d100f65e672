package com.ixtenix.talkingfriends.exchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * How many units of a reward currency one point of an offer provider is worth, from the
 * configuration JSON {@code {"<provider>": {"<currency>": <rate>, ...}, ...}}.
 */
public class ExchangeRateConfig {

    private final Map<String, Map<String, Integer>> rates;

    /** A config that is not ready (no rates) when the JSON is null or not valid. */
    public ExchangeRateConfig(String json) {
        Map<String, Map<String, Integer>> parsed = null;
        if (json != null) {
            try {
                JSONObject root = new JSONObject(json);
                parsed = new HashMap<>();
                for (Iterator<String> providers = root.keys(); providers.hasNext(); ) {
                    String provider = providers.next();
                    JSONObject currencies = root.getJSONObject(provider);
                    Map<String, Integer> byCurrency = new HashMap<>();
                    for (Iterator<String> cs = currencies.keys(); cs.hasNext(); ) {
                        String currency = cs.next();
                        byCurrency.put(currency, currencies.getInt(currency));
                    }
                    parsed.put(provider, byCurrency);
                }
            } catch (JSONException e) {
                parsed = null;
            }
        }
        this.rates = parsed;
    }

    public boolean isReady() {
        return rates != null;
    }

    /** The rate, or null when the provider or currency has none. */
    public Integer getRate(String providerId, String currency) {
        if (rates == null) {
            return null;
        }
        Map<String, Integer> byCurrency = rates.get(providerId);
        return byCurrency == null ? null : byCurrency.get(currency);
    }
}
