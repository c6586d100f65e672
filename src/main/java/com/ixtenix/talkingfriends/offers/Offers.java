/*
 * Static holder for the active offer provider. loadOffers runs a cache lookup or a provider load
 * on a dedicated HandlerThread and posts the result to the main looper. Loaded offers are stored
 * per provider and category in the "offers" preferences together with a save time. onResume queues
 * a reward check on the same worker, so it runs after any load already queued.
 */
package com.ixtenix.talkingfriends.offers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The current offer wall. Loads run on one background thread, results come back on the UI thread.
 * Loaded offers of a category are cached in the "offers" preferences for the provider's caching
 * time.
 */
public class Offers {

    public static OfferProvider provider;

    private static final Handler worker;
    private static final Handler ui = new Handler(Looper.getMainLooper());
    private static boolean currActionIsGC;

    static {
        HandlerThread thread = new HandlerThread("Offers");
        thread.start();
        worker = new Handler(thread.getLooper());
    }

    private Offers() {
    }

    /** The next started offer is for game currency (gold coins). */
    public static void setCurrActionIsGC() {
        currActionIsGC = true;
    }

    public static boolean isCurrActionGC() {
        return currActionIsGC;
    }

    public static void loadOffers(final String category, final OfferProvider.OfferListener listener) {
        // The provider is read once so that a later change of provider does not affect this load.
        // With no provider, the listener gets an empty list without a startOffersLoading call.
        final OfferProvider p = provider;
        if (p == null) {
            ui.post(() -> listener.offersLoaded(new ArrayList<>()));
            return;
        }
        listener.startOffersLoading();
        worker.post(() -> {
            List<OfferProvider.Offer> result = cached(p, category);
            if (result == null) {
                result = p.loadOffers(category);
                // Stores after loading, since serialise reads the offers the provider has just
                // filled.
                store(p, category);
            }
            final List<OfferProvider.Offer> loaded = result;
            ui.post(() -> listener.offersLoaded(loaded));
        });
    }

    /** Collects points earned while the game was in the background. */
    public static void onResume() {
        final OfferProvider p = provider;
        if (p != null && p.main != null) {
            worker.post(p::checkRewards);
        }
    }

    private static SharedPreferences prefs(OfferProvider p) {
        return p.main.getSharedPreferences("offers", Context.MODE_PRIVATE);
    }

    private static List<OfferProvider.Offer> cached(OfferProvider p, String category) {
        if (p.CACHING_TIME <= 0 || p.main == null) {
            return null;
        }
        // The key is "<providerID>.<category>", and the save time is kept under the key plus
        // ".time".
        String key = p.getProviderID() + "." + category;
        SharedPreferences prefs = prefs(p);
        // Offers expire when older than CACHING_TIME. For example, with 60000 ms and offers saved
        // 90000 ms ago, 90000 > 60000, so they are reloaded. A missing time reads as 0, which
        // counts as expired.
        if (System.currentTimeMillis() - prefs.getLong(key + ".time", 0) > p.CACHING_TIME) {
            return null;
        }
        String json = prefs.getString(key, null);
        return json == null ? null : p.deserialise(json);
    }

    private static void store(OfferProvider p, String category) {
        if (p.CACHING_TIME <= 0 || p.main == null) {
            return;
        }
        String key = p.getProviderID() + "." + category;
        prefs(p).edit().putString(key, p.serialise()).putLong(key + ".time", System.currentTimeMillis()).apply();
    }
}
