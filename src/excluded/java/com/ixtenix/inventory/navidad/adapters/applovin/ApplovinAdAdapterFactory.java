/*
 * Builds AppLovin ad adapters for banner, interstitial and rewarded formats from an adapter
 * configuration plus defaults. createAdapter collects filters from the filter factory and
 * dispatches on the ad format alone; for rewarded requests it also checks the configured adapter
 * type. Each builder resolves a missing timeout (and, for banners, the reload interval and
 * priority) from the defaults. It hands these values, the shared AppServices and the AdLoadConfig
 * and AdTimingProvider instances to one adapter constructor, and the built adapter then receives
 * the configuration's config id and bid id.
 */
package com.ixtenix.inventory.navidad.adapters.applovin;

import timing.AdTimingProvider;

import applovin.AdLoadConfig;
import applovin.AdapterTypeSet;
import applovin.AppLovinBannerAdapter;
import applovin.AppLovinInterstitialAdapter;
import applovin.AppLovinRewardedAdapter;
import applovin.AppLovinRewardedInterstitialAdapter;

import adapter.AdAdapter;
import adapter.BaseAdAdapter;

import wrapper.AppServicesWrapper;

import placement.AdPlacement;

import factory.AdFilterFactory;
import factory.AdAdapterFactory;
import factory.OnAdAdapterEvent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import adconfig.AdAdapterConfig;
import adconfig.AdDefaults;

import com.ixtenix.inventory.navidad.o7.config.AdAdapterType;

import java.util.List;
import java.util.Map;
import java.util.Set;

import factorykind.AdapterFactoryKind;

import filter.AdFilter;

import format.AdFormat;

import services.AppServices;

/**
 * Keeps no per-call state: both fields are final and set once, so one instance can build adapters
 * for many placements.
 */
@Keep
public class ApplovinAdAdapterFactory extends AdAdapterFactory {

    private final AppServices appServices;
    private final AdFilterFactory filterFactory;

    public ApplovinAdAdapterFactory(AppServices appServices, AdFilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    /**
     * The configuration's factoryImplementation value is never consulted here, so every call uses
     * the default builders; adFormat carries no NonNull annotation, yet a null value throws
     * NullPointerException at the switch.
     */
    @Override
    public AdAdapter createAdapter(AdFormat adFormat, @NonNull AdPlacement placement, @NonNull AdAdapterConfig config,
                                          @NonNull AdDefaults defaults, final OnAdAdapterEvent adAdapterListener) {
        // Returned as null only if the format matches none of the three cases.
        AdAdapter adapter = null;
        // Assigning AdFilters if configured in Config
        List<AdFilter> filters = filterFactory.createFilters(config);
        switch (adFormat) {
            case BANNER:
                adapter = createBannerAdapter(placement, config, defaults, filters, adAdapterListener);
                break;
            case INTERSTITIAL:
                adapter = createInterstitialAdapter(placement, config, defaults, filters, adAdapterListener);
                break;
            case REWARDED:
                // The constant sits on the left, so a null adapterType is safe and selects the
                // plain rewarded adapter; only REWARDED_INTERSTITIAL picks the rewarded
                // interstitial one.
                if (AdAdapterType.REWARDED_INTERSTITIAL.equals(config.adapterType)) {
                    adapter = createRewardedInterstitialAdapter(placement, config, defaults, filters, adAdapterListener);
                }else {
                    adapter = createRewardedAdapter(placement, config, defaults, filters, adAdapterListener);
                }
                break;
        }

        // Ids are stamped only on a created adapter; the cast requires every AppLovin adapter
        // class to extend BaseAdAdapter.
        if (adapter != null) {
            adapter.setConfigId(config.configId);
            ((BaseAdAdapter) adapter).bidId = config.bidId;
        }

        return adapter;
    }

    /**
     * Public, unlike the Amazon builders, so callers may bypass createAdapter; in that case the
     * config id and bid id are not set.
     */
    public AdAdapter createBannerAdapter(AdPlacement placement,
                                         AdAdapterConfig config,
                                         AdDefaults defaults,
                                         List<AdFilter> filters,
                                         final OnAdAdapterEvent adAdapterListener) {

        String adUnitId = config.adUnitId;
        // Each of the three int settings falls back on its own: a config with priority 5 but no
        // reload interval keeps 5 and takes the default reload interval.
        int adTimeoutSec = (config.adTimeoutSec != null) ? config.adTimeoutSec : defaults.adTimeoutSec;
        int adReloadSec = (config.adReloadSec != null) ? config.adReloadSec : defaults.adReloadSec;
        int priority = (config.priority != null) ? config.priority : defaults.priority;
        // Only the banner builder reads targeting, and it requires targeting to be non-null.
        Map<String, Object> targeting = config.targeting.toMap();
        AppServices appServices = this.appServices;
        AppServicesWrapper appServicesWrapper = new AppServicesWrapper(appServices);
        // Both collaborators come from static getInstance accessors, whereas the wrapper above is
        // new for each adapter.
        AdLoadConfig adLoadConfig = AdLoadConfig.getInstance();
        AdTimingProvider adTiming = AdTimingProvider.getInstance();
        double bid = config.getBid();
        boolean testMode = config.testMode;
        String requestMode = config.requestMode;
        Map<String, Object> pcd = config.pcd;

        // Argument order must match the AppLovinBannerAdapter constructor; timeout, reload and
        // priority are adjacent ints and would silently swap if reordered.
        return new AppLovinBannerAdapter(adUnitId, requestMode, testMode, adTimeoutSec, adReloadSec, priority, pcd, targeting, filters,
                appServices, placement, appServicesWrapper, adLoadConfig, adTiming, bid);
    }

    /**
     * Interstitial adapters get no targeting map, reload interval or priority; only the timeout is
     * resolved against the defaults.
     */
    public AdAdapter createInterstitialAdapter(AdPlacement placement,
                                               AdAdapterConfig config,
                                               AdDefaults defaults,
                                               List<AdFilter> filters,
                                               final OnAdAdapterEvent adAdapterListener) {

        String adUnitId = config.adUnitId;
        int adTimeoutSec = (config.adTimeoutSec != null) ? config.adTimeoutSec : defaults.adTimeoutSec;
        AppServices appServices = this.appServices;
        AppServicesWrapper appServicesWrapper = new AppServicesWrapper(appServices);
        AdLoadConfig adLoadConfig = AdLoadConfig.getInstance();
        AdTimingProvider adTiming = AdTimingProvider.getInstance();
        double bid = config.getBid();
        boolean testMode = config.testMode;
        String requestMode = config.requestMode;
        Map<String, Object> pcd = config.pcd;

        return new AppLovinInterstitialAdapter(adUnitId, requestMode, testMode, adTimeoutSec, pcd, filters,
                appServices, placement, appServicesWrapper, adLoadConfig, adTiming, bid);
    }

    /**
     * Built for rewarded requests whose adapter type is anything other than REWARDED_INTERSTITIAL,
     * including null.
     */
    public AdAdapter createRewardedAdapter(AdPlacement placement,
                                           AdAdapterConfig config,
                                           AdDefaults defaults,
                                           List<AdFilter> filters,
                                           final OnAdAdapterEvent adAdapterListener) {

        String adUnitId = config.adUnitId;
        int adTimeoutSec = (config.adTimeoutSec != null) ? config.adTimeoutSec : defaults.adTimeoutSec;
        AppServices appServices = this.appServices;
        AppServicesWrapper appServicesWrapper = new AppServicesWrapper(appServices);
        AdLoadConfig adLoadConfig = AdLoadConfig.getInstance();
        AdTimingProvider adTiming = AdTimingProvider.getInstance();
        double bid = config.getBid();
        boolean testMode = config.testMode;
        String requestMode = config.requestMode;
        Map<String, Object> pcd = config.pcd;

        return new AppLovinRewardedAdapter(adUnitId, requestMode, testMode, adTimeoutSec, pcd, filters,
                appServices, placement, appServicesWrapper, adLoadConfig, adTiming, bid);
    }

    /**
     * Takes exactly the same inputs as the rewarded builder; only the constructed class differs.
     */
    public AdAdapter createRewardedInterstitialAdapter(AdPlacement placement,
                                           AdAdapterConfig config,
                                           AdDefaults defaults,
                                           List<AdFilter> filters,
                                           final OnAdAdapterEvent adAdapterListener) {

        String adUnitId = config.adUnitId;
        int adTimeoutSec = (config.adTimeoutSec != null) ? config.adTimeoutSec : defaults.adTimeoutSec;
        AppServices appServices = this.appServices;
        AppServicesWrapper appServicesWrapper = new AppServicesWrapper(appServices);
        AdLoadConfig adLoadConfig = AdLoadConfig.getInstance();
        AdTimingProvider adTiming = AdTimingProvider.getInstance();
        double bid = config.getBid();
        boolean testMode = config.testMode;
        String requestMode = config.requestMode;
        Map<String, Object> pcd = config.pcd;

        return new AppLovinRewardedInterstitialAdapter(adUnitId, requestMode, testMode, adTimeoutSec, pcd, filters,
                appServices, placement, appServicesWrapper, adLoadConfig, adTiming, bid);
    }

    @Override
    public String getAdNetworkId() {
        // Constant network identifier reported by this factory.
        return "AppLovin";
    }

    @Override
    public Set<AdapterFactoryKind> getFactoryImplementations() {
        // Advertises only the default kind, matching createAdapter, which has no loader branch.
        Set<AdapterFactoryKind> factoryKinds = new AdapterTypeSet();
        factoryKinds.add(AdapterFactoryKind.DEFAULT);
        return factoryKinds;
    }
}
