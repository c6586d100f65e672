// Stand-in for Flurry AppCircle (offer wall); only the members this project calls. No offer
// service is reachable: there are never any offers.
package com.flurry.android;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCircle {
    private final Map<String, String> userCookies = new HashMap<>();

    public List<Offer> getAllOffers(String category) {
        return Collections.emptyList();
    }

    public void addUserCookie(String key, String value) {
        userCookies.put(key, value);
    }

    /** There are no offers, so no offer can be accepted. */
    public void acceptOffer(Context context, String offerId) {
        throw new IllegalArgumentException("No offer " + offerId);
    }

    public void removeOffers(List<Long> offerIds) {
    }
}
