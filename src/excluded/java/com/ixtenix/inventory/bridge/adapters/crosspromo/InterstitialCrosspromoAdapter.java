/*
 * Wraps a static news provider as a full-page interstitial ad proxy. load remembers the caller's
 * callback, registers a listener with the provider on first use and requests content. The inner
 * listener then turns provider events into loaded, failed, impression, click and closed callbacks.
 * show displays the content and pauses the game engine, which is resumed when the provider reports
 * a show failure or an imminent close. load must run before show, since it performs the provider
 * initialisation and supplies the callback the listener reports to.
 */
package com.ixtenix.inventory.bridge.adapters.crosspromo;

import android.app.Activity;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy;
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.bridge.GameEngineLifecycleController;
import com.ixtenix.promo.news.NewsProvider;
import com.ixtenix.promo.news.OnNewsProvider;

import java.util.Map;

public class InterstitialCrosspromoAdapter implements FullpageAdProviderProxy {

    private static final String TAG = InterstitialCrosspromoAdapter.class.getName();

    private Map<String, String> placements;
    private Map<String, Object> payload;
    private AdProviderProxyCallback adapterProxyCallback;
    private GameEngineLifecycleController gameEngineLifecycleController;

    /**
     * Kept per instance, so provider init and listener registration happen once however many times
     * load is called on this adapter.
     */
    private boolean isInitialised = false;

    public InterstitialCrosspromoAdapter(GameEngineLifecycleController gameEngineLifecycleController,
                                         Map<String, String> placements,
                                         Map<String, Object> payload) {
        this.gameEngineLifecycleController = gameEngineLifecycleController;
        this.placements = placements;
        this.payload = payload;
    }

    @Override
    public void load(Activity activity, AdProviderProxyCallback adapterProxyCallback) {
        Logger.debug(TAG, "load() - Invoked");
        // Replaced on every load; the listener reads this field when events arrive, so events go
        // to the most recently supplied callback.
        this.adapterProxyCallback = adapterProxyCallback;
        if (!isInitialised) {
            NewsProvider.init(activity, new CrosspromoAdListener());
            isInitialised = true;
        }
        // Fetch runs on every load, including the first one right after init; its result arrives
        // through onReadyToShow or onLoadFailed.
        NewsProvider.fetch();
    }

    @Override
    public void show(Activity activity) {
        Logger.debug(TAG, "show() - Invoked");
        NewsProvider.show();
        // The engine is paused after asking the provider to show. The matching resume is only in
        // onShowFailed and onWillClose, so a show that triggers neither leaves the engine paused.
        gameEngineLifecycleController.pauseGameEngine();
    }

    @Override
    public void clean() {
        Logger.debug(TAG, "clean() - Invoked");
    }

    /**
     * An inner class so it reaches the enclosing adapter's current callback and controller.
     */
    private class CrosspromoAdListener implements OnNewsProvider {

        @Override
        public void onShowFailed() {
            Logger.debug(TAG, "onShowFailed() - Invoked");
            adapterProxyCallback.adShowFailed(AdAdapterShowErrors.OTHER, "Ad failed to show");
            gameEngineLifecycleController.resumeGameEngine();
        }

        @Override
        public void onLoadFailed() {
            Logger.debug(TAG, "onLoadFailed() - Invoked");
            adapterProxyCallback.adLoadFailed(AdAdapterLoadErrors.OTHER, "Ad failed to load");
        }

        @Override
        public void onReadyToShow(boolean b) {
            Logger.debug(TAG, "onReadyToShow() - Invoked");
            // A readiness report of false is treated as a load failure with an internal-error code
            // rather than left pending.
            if (b) {
                adapterProxyCallback.adLoaded();
            } else {
                adapterProxyCallback.adLoadFailed(AdAdapterLoadErrors.SDK_INTERNAL_ERROR, "Ad not ready to show");
            }
        }

        @Override
        public void onWillClose() {
            Logger.debug(TAG, "onWillClose() - Invoked");
            adapterProxyCallback.adClosed();
            gameEngineLifecycleController.resumeGameEngine();
        }

        @Override
        public void onAdShowSuccess() {
            Logger.debug(TAG, "onAdShowSuccess() - Invoked");
            adapterProxyCallback.adImpression();
        }

        @Override
        public void onNewsClick() {
            Logger.debug(TAG, "onNewsClick() - Invoked");
            adapterProxyCallback.adClicked();
        }
    }
}
