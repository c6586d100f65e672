/*
 * Subclass of MainProxy that the tests build as their activity. It hands out one shared listener
 * loop and one main-thread handler. It builds a grid manager lazily on first request and counts
 * grid checks instead of running them. The ad, exchange-rate, reward-currency and points hooks do
 * nothing or answer false or null. Tests read loop and gridChecks directly to see what the code
 * under test did to them.
 */
package com.ixtenix.talkingfriends;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ixtenix.engine.sound.Listener;
import com.ixtenix.funnetworks.grid.GridManager;

/** The main activity with what the tests touch: a listener loop, a grid manager, a soft-view placeholder. */
public class TestMainProxy extends MainProxy {
    public final Listener.ListenerLoop loop = new Listener.ListenerLoop();
    /**
     * Incremented by forceGridCheck and starting at 0, so a test can assert how many grid checks
     * were requested.
     */
    public int gridChecks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GridManager gridManager;

    /** Call once the activity is attached. */
    public TestMainProxy withPlaceholder() {
        // The FrameLayout takes this activity as its context. Returning this lets the call chain
        // straight after Robolectric's get().
        setSoftViewPlaceholder(new FrameLayout(this));
        return this;
    }

    @Override
    public GridManager getGridManager() {
        // Created on the first call and reused afterwards, so every caller gets the same instance.
        if (gridManager == null) {
            gridManager = new GridManager(this, 0, null);
        }
        return gridManager;
    }

    @Override
    public Listener.ListenerLoop getListenerLoop() {
        return loop;
    }

    @Override
    public Handler getUiHandler() {
        return handler;
    }

    @Override
    public void forceGridCheck() {
        gridChecks++;
    }

    @Override
    public boolean showInterstitial() {
        return false;
    }

    @Override
    protected void hideInterstitial() {
    }

    @Override
    public void houseAdClicked() {
    }

    @Override
    public com.ixtenix.talkingfriends.exchange.ExchangeRateConfig getExchangeRateConfig() {
        return null;
    }

    @Override
    public String getRewardCurrency() {
        return null;
    }

    @Override
    public void onPointsReceived(com.ixtenix.talkingfriends.offers.OfferProvider provider, int points) {
    }
}
