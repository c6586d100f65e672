package com.ixtenix.talkingfriends.offers;

import com.ixtenix.talkingfriends.W3iSessionManager;
import com.ixtenix.talkingfriends.clips.ClipProvider;
import com.ixtenix.talkingfriends.exchange.ExchangeRateConfig;

/**
 * What the offer walls and reward clips ask the game: whether offers are used, what their points
 * are worth, and where earned points go.
 */
public interface OffersCallback {

    boolean useOffers();

    /** Offer points are divided by this before they are credited. */
    int offersPointsDivisor();

    /** Amount of the reward currency the product gives, or -1 when unknown. */
    int getExchangeRate(String productIdentifier);

    ExchangeRateConfig getExchangeRateConfig();

    /** Name of the currency offers reward. */
    String getRewardCurrency();

    /** Points an offer provider reported as earned (before spending them). */
    void onPointsReceived(OfferProvider offerProvider, int points);

    void gotPoints(OfferProvider offerProvider, int points);

    void gotMiscPoints(String identifier, int points);

    void clipLoaded();

    void gotClipPoints(ClipProvider clipProvider, int points);

    W3iSessionManager getW3iSessionManager();

    /** Whether an offer reward names a wardrobe item the game has. */
    boolean wardrobeItemExists(String resourceName);
}
