/*
 * Connects IronSource interstitials to the shared interstitial adapter base. The constructor
 * parses the placement and payload maps into typed objects. setup applies test mode, and loadAd
 * passes consent data to the proxy, initialises the interstitial with the listener, and requests a
 * load. The listener turns each SDK callback into the matching base-class event, and showAd calls
 * the SDK only when the proxy reports the ad ready. cleanupAdapter releases the proxy's
 * interstitial state and drops the listener.
 */
package com.ixtenix.inventory.navidad.adapters.ironsource;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.ironsource.payloads.IronSourceMediationPayloadData;
import com.ixtenix.inventory.navidad.adapters.ironsource.placements.IronSourceMediationPlacementData;
import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdShowError;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;

/*
 *	Ironsource Interstitial Video adapter
 */

class IronSourceMediationInterstitialAdapter extends InterstitialBaseAdAdapter {

    /**
     * Parsed from the placements map; its app id is used both for the IBA setup and for
     * initialising the interstitial.
     */
    private IronSourceMediationPlacementData adapterPlacements;
    /**
     * Parsed from the payload map; only its test-mode flag is read here.
     */
    private IronSourceMediationPayloadData adapterPayload;
    private IronSourceMediationProxy ironSourceMediationProxy;
    private IronSourceMediationIbaConfigurator ironSourceIbaConfigurator;

    public IronSourceMediationInterstitialAdapter(String adUnitId,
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

        // Parsing runs after super, so getRemoteConfigService must already be usable once the base
        // constructor returns.
        this.adapterPlacements = getRemoteConfigService().parseMapToClass(placements, IronSourceMediationPlacementData.class);
        this.adapterPayload = getRemoteConfigService().parseMapToClass(payload, IronSourceMediationPayloadData.class);
    }

    /**
     * Given to the proxy in loadAd; cleanupAdapter sets this field to null, so any later
     * initInterstitial call would receive null.
     */
    InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            LOGGER.debug("onInterstitialAdReady() - Invoked");
            invokeAdLoaded();
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            LOGGER.debug("onInterstitialAdLoadFailed() - Invoked");
            // The numeric SDK error code is passed on as a string, together with the SDK message.
            String errorCode = Integer.toString(ironSourceError.getErrorCode());
            invokeAdLoadFailed(errorCode, ironSourceError.getErrorMessage());
        }

        @Override
        public void onInterstitialAdOpened() {
            LOGGER.debug("onInterstitialAdOpened() - Invoked");
            // The opened callback reports through invokeAdShownCallback, while the separate
            // show-succeeded callback reports invokeAdShown, so the base class receives both
            // events.
            invokeAdShownCallback();
        }

        @Override
        public void onInterstitialAdClosed() {
            LOGGER.debug("onInterstitialAdClosed() - Invoked");
            invokeAdDismissed(true);
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            LOGGER.debug("onInterstitialAdShowSucceeded() - Invoked");
            invokeAdShown();
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            LOGGER.debug("onInterstitialAdShowFailed() - Invoked");
            // Every show failure is reported as OTHER with the SDK's message, and the numeric SDK
            // code is not passed on.
            AdShowError adShowError = new AdShowError(AdAdapterShowErrors.OTHER, ironSourceError.getErrorMessage());
            invokeAdShowFailed(adShowError);
        }

        @Override
        public void onInterstitialAdClicked() {
            LOGGER.debug("onInterstitialAdClicked() - Invoked");
            invokeAdClicked();
        }
    };

    @Override
    protected void cleanupAdapter() {
        // The null check lets cleanup run on an adapter that has no proxy.
        if (ironSourceMediationProxy != null) {
            ironSourceMediationProxy.cleanupInterstitial();
        }
        interstitialListener = null;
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
        // Runs before initInterstitial and loadInterstitialAd, so the proxy has the IBA values for
        // this network before the load is requested.
        ironSourceMediationProxy.setIba(ironSourceIbaConfigurator, appServices,
                isIba(), getAdNetworkName(), adapterPlacements.getAppId());
        String appId = adapterPlacements.getAppId();
        ironSourceMediationProxy.initInterstitial(appId, context, interstitialListener);
        ironSourceMediationProxy.loadInterstitialAd();
        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    protected void showAd(Activity context) {
        LOGGER.debug("showAd() - Entry");
        // When no ad is ready, or there is no proxy, AD_NOT_READY is reported at once and the
        // SDK's show is not called.
        if (ironSourceMediationProxy != null  && ironSourceMediationProxy.isInterstitialAdReady()) {
            ironSourceMediationProxy.showInterstitialAd();
        } else {
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
        }
        LOGGER.debug("showAd() - Exit");
    }

    @Override
    public SampleAdapterFilterContext getFilterContext() {
        // Filters receive the network name and the proxy's current IBA status, so filtering
        // depends on the state that setIba left in the proxy.
        return (new SampleAdapterFilterContext.Builder())
                .networkName(getAdNetworkName())
                .adapterIbaStatus(ironSourceMediationProxy.getIbaStatus())
                .build();
    }
}
