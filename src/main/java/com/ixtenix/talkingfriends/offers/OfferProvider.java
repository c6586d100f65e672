package com.ixtenix.talkingfriends.offers;

import com.ixtenix.talkingfriends.MainProxy;

import java.util.LinkedList;
import java.util.List;

/**
 * One offer wall (e.g. Flurry). It loads offers of a category into {@link #offers}, starts an offer
 * the user picked, and reads and spends the points the backend credited for finished offers.
 * {@link Offers} drives it; offers are cached as JSON ({@link #serialise()}) for
 * {@link #CACHING_TIME} ms.
 */
public abstract class OfferProvider {

    /** An offer as shown to the user; the setters chain. */
    public static class Offer {
        public String id;
        public String image;
        public String title;
        public String requiredAction;
        public int points;

        public Offer setID(Object id) {
            this.id = String.valueOf(id);
            return this;
        }

        public Offer setImage(String image) {
            this.image = image;
            return this;
        }

        public Offer setTitle(String title) {
            this.title = title;
            return this;
        }

        public Offer setRequiredAction(String requiredAction) {
            this.requiredAction = requiredAction;
            return this;
        }

        public Offer setPoints(int points) {
            this.points = points;
            return this;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getRequiredAction() {
            return requiredAction;
        }

        public int getPoints() {
            return points;
        }
    }

    /** Told when loading starts and when the offers are there (on the UI thread). */
    public interface OfferListener {
        void startOffersLoading();

        void offersLoaded(List<Offer> offers);
    }

    protected String providerID;
    /** How long loaded offers stay valid, in ms; 0 loads them every time. */
    protected int CACHING_TIME;
    protected MainProxy main;
    protected List<Offer> offers = new LinkedList<>();
    protected int minPoints;
    private boolean offerStarted;

    public void setMain(MainProxy main) {
        this.main = main;
    }

    public String getProviderID() {
        return providerID;
    }

    public void setMinPoints(int minPoints) {
        this.minPoints = minPoints;
    }

    /** Fills {@link #offers} with the offers of the category. Runs off the UI thread. */
    protected abstract void getOffers(String category);

    /** Points credited and not yet spent. Runs off the UI thread. */
    public abstract int getPoints();

    /** Reads the credited points and hands them to the game. */
    public abstract void checkRewards();

    protected abstract String serialise();

    protected abstract List<Offer> deserialise(String json);

    /** Frees what the offer wall holds for the loaded offers. */
    public abstract void release();

    /** Marks the credited points as used. */
    public void spendPoints(int points) {
    }

    /** Remembers that an offer was started, so the offers screen closes. */
    public void startOffer(Offer offer) {
        offerStarted = true;
    }

    /** Whether the offers screen should close because an offer was started (asked once). */
    public boolean shouldCloseOffers() {
        boolean close = offerStarted;
        offerStarted = false;
        return close;
    }

    List<Offer> loadOffers(String category) {
        offers = new LinkedList<>();
        getOffers(category);
        return offers;
    }
}
