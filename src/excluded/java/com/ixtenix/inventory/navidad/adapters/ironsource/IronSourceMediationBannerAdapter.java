/*
 * Wraps an ironSource mediation banner as a BannerBaseAdAdapter. The constructor parses the raw
 * placement and payload maps into typed data, and setup applies the payload's test mode to the
 * proxy. loadAd sets IBA, creates the banner view bound to bannerListener and starts the load. The
 * listener turns SDK callbacks into the base class's invoke methods, getAdView hands out the view,
 * and cleanupAdapter releases it through the proxy.
 */
package com.ixtenix.inventory.navidad.adapters.ironsource;

import android.app.Activity;
import android.view.View;

import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.ironsource.payloads.IronSourceMediationPayloadData;
import com.ixtenix.inventory.navidad.adapters.ironsource.placements.IronSourceMediationPlacementData;
import com.ixtenix.inventory.navidad.ads.banners.BannerBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.BaseAdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

class IronSourceMediationBannerAdapter extends BannerBaseAdAdapter {

    /**
     * This is null until loadAd runs and again after cleanupAdapter.
     */
    private IronSourceBannerLayout banner;
    private IronSourceMediationProxy ironSourceMediationProxy;
    private IronSourceMediationIbaConfigurator ironSourceIbaConfigurator;

    private IronSourceMediationPlacementData adapterPlacements;
    private IronSourceMediationPayloadData adapterPayload;

    public IronSourceMediationBannerAdapter(
            String adProviderId, String sdkId, boolean iba, int adapterLoadTimeoutSecs,
            int bannerReloadIntervalSecs, int bannerRefreshIntervalSecs,
            Map<String, String> placementMap, Map<String, Object> payload, List<AdapterFilter> adapterFilters,
            AppServices appServices, TaskExecutorService executorService,
            AdAdapterErrorMapper errorMapper, BaseAdAdapterCallbackDispatcher callbackDispatcher,
            IronSourceMediationProxy ironSourceMediationProxy,
            IronSourceMediationIbaConfigurator ironSourceIbaConfigurator,
            double initialScore) {
        // The maps are parsed after super, through the base class's remote config service. The
        // placement data supplies the app id that loadAd uses for both IBA and banner creation.
        super(adProviderId, sdkId, iba, adapterLoadTimeoutSecs, bannerReloadIntervalSecs,
                bannerRefreshIntervalSecs, adapterFilters, appServices, executorService,
                errorMapper, callbackDispatcher, initialScore);

        this.ironSourceMediationProxy = ironSourceMediationProxy;
        this.ironSourceIbaConfigurator = ironSourceIbaConfigurator;
        adapterPlacements = getRemoteConfigService().parseMapToClass(placementMap, IronSourceMediationPlacementData.class);
        adapterPayload = getRemoteConfigService().parseMapToClass(payload, IronSourceMediationPayloadData.class);
    }

    @Override
    protected void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Entry");

        // Only the proxy is null-checked. banner may still be null if no load happened, and it is
        // passed to cleanupBanner as is.
        if (ironSourceMediationProxy != null) {
            ironSourceMediationProxy.cleanupBanner(banner);
        }
        banner = null;
        bannerListener = null;
        LOGGER.debug("cleanupAdapter() - Exit");
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);

        ironSourceMediationProxy.setTestMode(adapterPayload.isTestMode());
    }

    @Override
    public void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");
        // Base load handling runs first. IBA is then applied before initBanner, so the banner is
        // created after the proxy has received the IBA setting for this app id.
        super.loadAd(activity);

        ironSourceMediationProxy.setIba(ironSourceIbaConfigurator, appServices, isIba(), getAdNetworkName(), adapterPlacements.getAppId());
        // initBanner binds bannerListener, which is how load, failure, click and dismiss events
        // reach this adapter.
        banner = ironSourceMediationProxy.initBanner(adapterPlacements.getAppId(), activity, bannerListener);
        ironSourceMediationProxy.loadBanner(banner);

        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    protected View getAdView() {
        LOGGER.debug("getAdView() - Entry");
        // Every call reports a show through invokeAdShown. The returned view is null before loadAd
        // or after cleanup.
        invokeAdShown();
        LOGGER.debug("getAdView() - Exit");
        return banner;
    }

    //ironSource callbacks
    BannerListener bannerListener = new BannerListener() {
        @Override
        public void onBannerAdLoaded() {
            LOGGER.debug("onBannerAdLoaded() - Invoked");
            invokeAdLoaded();
        }

        @Override
        public void onBannerAdLoadFailed(IronSourceError error) {
            LOGGER.debug("onBannerAdLoadFailed(errorCode - {}) - Invoked", error.getErrorCode());
            // The SDK's int code becomes its decimal string, so 7 becomes "7", which is the form
            // invokeAdLoadFailed takes.
            String errorCode = Integer.toString(error.getErrorCode());
            invokeAdLoadFailed(errorCode, error.getErrorMessage());
        }

        @Override
        public void onBannerAdClicked() {
            LOGGER.debug("onBannerAdClicked() - Invoked");
            invokeAdClicked();
        }

        // Screen-presented and left-application events are only logged, while a dismissed screen
        // is reported to the base class.
        @Override
        public void onBannerAdScreenPresented() {
            LOGGER.debug("onBannerAdScreenPresented() - Invoked");
        }

        @Override
        public void onBannerAdScreenDismissed() {
            LOGGER.debug("onBannerAdScreenDismissed() - Invoked");
            invokeAdDismissed(false);
        }

        @Override
        public void onBannerAdLeftApplication() {
            LOGGER.debug("onBannerAdLeftApplication() - Invoked");
        }
    };

    @Override
    public List<AdUnitResultStates> getStorageLoadedStates() {
        // READY, DISPLAYED and ENDING count as a loaded ad in storage, and the COMPLETED and
        // EXPIRED states below mark a stored load as invalid.
        return Arrays.asList(AdUnitResultStates.READY, AdUnitResultStates.DISPLAYED, AdUnitResultStates.ENDING);
    }

    @Override
    public List<AdUnitResultStates> getStorageLoadInvalidStates() {
        return Arrays.asList(AdUnitResultStates.COMPLETED, AdUnitResultStates.EXPIRED);
    }

    @Override
    public SampleAdapterFilterContext getFilterContext() {
        // Filters for this adapter see only the network name.
        return new SampleAdapterFilterContext.Builder()
                .networkName(this.getAdNetworkName())
                .build();
    }

    @Override
    public boolean useAdProviderIdForStorageCount() {
        return true;
    }
}
