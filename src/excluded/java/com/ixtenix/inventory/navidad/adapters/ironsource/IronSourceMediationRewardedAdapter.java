/*
 * Connects IronSource rewarded video to the shared rewarded adapter base, using the same proxy,
 * IBA configurator and parsed placement and payload data as the interstitial adapter. Loading
 * depends on availability: loadAd sets IBA data, initialises rewarded video with the listener, and
 * reports a load at once if a video is already available. Otherwise the availability callback
 * reports the load when it turns true. The reward callback reports completion, and showAd calls
 * the SDK only while a video is available.
 */
package com.ixtenix.inventory.navidad.adapters.ironsource;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.ironsource.payloads.IronSourceMediationPayloadData;
import com.ixtenix.inventory.navidad.adapters.ironsource.placements.IronSourceMediationPlacementData;
import com.ixtenix.inventory.navidad.ads.rewarded.RewardedBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdShowError;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;

/*
 *	Ironsource Rewarded Video adapter
 */

class IronSourceMediationRewardedAdapter extends RewardedBaseAdAdapter {

    /**
     * Holds the SDK-side rewarded state; all init, availability, show and cleanup calls go through
     * it.
     */
    private IronSourceMediationProxy ironSourceMediationProxy;
    private IronSourceMediationIbaConfigurator ironSourceIbaConfigurator;
    /**
     * Parsed from the placements map; supplies the app id used for both the IBA setup and
     * initRewarded.
     */
    private IronSourceMediationPlacementData adapterPlacements;
    private IronSourceMediationPayloadData adapterPayload;

    public IronSourceMediationRewardedAdapter(String adUnitId,
                                              String adNetworkName,
                                              boolean isIba,
                                              int timeoutSeconds,
                                              Map<String, String> placements,
                                              Map<String, Object> payload,
                                              List<AdapterFilter> filters,
                                              AppServices appServices,
                                              TaskExecutorService taskExecutorService,
                                              AdAdapterErrorMapper errorMapper,
                                              AdAdapterCallbackDispatcher mainThreadDispatcher,
                                              IronSourceMediationProxy ironSourceMediationProxy,
                                              IronSourceMediationIbaConfigurator ironSourceIbaConfigurator,
                                              double nativeAdajustableECPMParam) {
        super(adUnitId,
                adNetworkName,
                isIba,
                timeoutSeconds,
                filters,
                appServices,
                taskExecutorService,
                errorMapper,
                mainThreadDispatcher,
                nativeAdajustableECPMParam);

        this.ironSourceMediationProxy = ironSourceMediationProxy;
        this.ironSourceIbaConfigurator = ironSourceIbaConfigurator;

        // Parsing runs after super, so both fields are set before setup or loadAd can read them.
        this.adapterPlacements = getRemoteConfigService().parseMapToClass(placements, IronSourceMediationPlacementData.class);
        this.adapterPayload = getRemoteConfigService().parseMapToClass(payload, IronSourceMediationPayloadData.class);
    }

    /**
     * Given to the proxy in initRewarded; cleanupAdapter leaves this field as it is.
     */
    RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            LOGGER.debug("onRewardedVideoAdOpened() - Invoked");
            // Opening is reported as the shown callback, separate from invokeAdShown, which showAd
            // fires itself.
            invokeAdShownCallback();
        }

        @Override
        public void onRewardedVideoAdClosed() {
            LOGGER.debug("onRewardedVideoAdClosed() - Invoked");
            invokeAdDismissed(true);
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            LOGGER.debug("onRewardedVideoAvailabilityChanged() - Invoked");
            // Each call with true reports a load; a call with false only logs, so a load that was
            // already reported is not withdrawn.
            if (available) {
                invokeAdLoaded();
            } else {
                LOGGER.debug("Ironsource changed availability of rewarded video to false.");
            }
        }

        // Start and end events are ignored; completion is reported only by the reward callback.
        @Override
        public void onRewardedVideoAdStarted() {

        }

        @Override
        public void onRewardedVideoAdEnded() {

        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            LOGGER.debug("onRewardedVideoAdRewarded() - Invoked");
            invokeAdCompleted();
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            LOGGER.debug("onRewardedVideoAdShowFailed() - Invoked");
            // Every show failure is reported as OTHER with the SDK's message, and the numeric SDK
            // code is not passed on.
            AdShowError adShowError = new AdShowError(AdAdapterShowErrors.OTHER, ironSourceError.getErrorMessage());
            invokeAdShowFailed(adShowError);
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            // The placement argument is not read, so every click is reported the same way.
            LOGGER.debug("onRewardedVideoAdClicked() - Invoked");
            invokeAdClicked();
        }
    };

    @Override
    protected void cleanupAdapter() {
        // Releases only the proxy's rewarded state; the null check lets cleanup run on an adapter
        // that has no proxy.
        if (ironSourceMediationProxy != null) {
            ironSourceMediationProxy.cleanupRewarded();
        }
    }

    @Override
    public void setup(Activity context) {
        super.setup(context);
        // Test mode is set after the base setup, from the payload parsed in the constructor.
        ironSourceMediationProxy.setTestMode(adapterPayload.isTestMode());
    }

    @Override
    protected void loadAd(Activity context) {
        LOGGER.debug("loadAd() - Entry");
        // Runs before initRewarded, so the proxy has the IBA values for this network before
        // rewarded video is initialised.
        ironSourceMediationProxy.setIba(ironSourceIbaConfigurator, appServices,
                isIba(), getAdNetworkName(), adapterPlacements.getAppId());
        String appId = adapterPlacements.getAppId();
        ironSourceMediationProxy.initRewarded(appId, context, rewardedVideoListener);
        // Covers a video that is already available when loadAd runs; otherwise the load is
        // reported by the availability callback.
        if (ironSourceMediationProxy.isRewardedVideoAvailable()) {
            invokeAdLoaded();
        }
        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    protected void showAd(Activity context) {
        LOGGER.debug("showAd() - Entry");
        // Availability is checked again at show time; when no video is available, or there is no
        // proxy, AD_NOT_READY is reported and the SDK is not called.
        if (ironSourceMediationProxy != null  && ironSourceMediationProxy.isRewardedVideoAvailable()) {
            // The ad is reported as shown before the rewarded video is shown.
            invokeAdShown();
            ironSourceMediationProxy.showRewardedVideo();
        } else {
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
        }
        LOGGER.debug("showAd() - Exit");
    }
}
