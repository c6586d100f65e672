// Stand-in for Flurry AppCircle (offer wall); only the members this project calls. No offer
// service is reachable: each category asked for has one plain offer, named after it, with no image.
package com.flurry.android;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCircle {
    private final Map<String, String> userCookies = new HashMap<>();

    public List<Offer> getAllOffers(String category) {
        return Collections.singletonList(new Offer(category.hashCode(), category, category, null, 0));
    }

    public void addUserCookie(String key, String value) {
        userCookies.put(key, value);
    }

    /** Takes the offer; the real wall opens its page. Its points come through the game's backend. */
    public void acceptOffer(Context context, String offerId) {
    }

    public void removeOffers(List<Long> offerIds) {
    }
}
