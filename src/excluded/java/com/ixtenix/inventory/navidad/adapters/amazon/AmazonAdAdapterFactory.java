/*
 * Builds Amazon ad adapters from a per-placement adapter configuration and a set of defaults.
 * createAdapter first asks the filter factory for the configured filters. It then picks a builder
 * by two keys: the factory kind parsed from the configuration's factoryImplementation value
 * (DEFAULT or HB_LOADER) and the requested ad format. Each private builder reads the same
 * configuration fields and fills a missing timeout, reload interval or priority from the defaults.
 * It passes the result, with the shared AppServices, to one concrete adapter constructor, and any
 * adapter built is stamped with the configuration's config id and bid id before it is returned.
 */
package com.ixtenix.inventory.navidad.adapters.amazon;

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

import applovin.AdapterTypeSet;

import amazon.BannerAdapter;
import amazon.HbLoaderBannerAdapter;
import amazon.HbLoaderInterstitialAdapter;
import amazon.HbLoaderRewardedAdapter;
import amazon.HbLoaderVideoInterstitialAdapter;
import amazon.InterstitialAdapter;
import amazon.AdEventTracker;

/**
 * Factory to create Amazon Ad Adapters
 */
@Keep
public class AmazonAdAdapterFactory extends AdAdapterFactory {

    /**
     * Shared by every adapter this factory builds; each builder passes it both directly and
     * wrapped in a fresh AppServicesWrapper.
     */
    private AppServices appServices;
    /**
     * Turns an adapter configuration into its list of AdFilter objects; it is called once per
     * createAdapter call, and that list is handed to whichever adapter is built.
     */
    private AdFilterFactory filterFactory;

    public AmazonAdAdapterFactory(AppServices appServices, AdFilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    @Override
    public AdAdapter createAdapter(@NonNull AdFormat adFormat, @NonNull AdPlacement adPlacement, @NonNull AdAdapterConfig adapterConfig, @NonNull AdDefaults adDefaults, final OnAdAdapterEvent adAdapterListener) {

        // Stays null, and null is returned, when the factory kind is neither DEFAULT nor
        // HB_LOADER, or when the format has no builder under the chosen kind.
        AdAdapter adapter = null;
        // Assigning AdFilters if configured in Config
        List<AdFilter> filters = filterFactory.createFilters(adapterConfig);
        // The configuration names its implementation as a raw value; the parsed kind decides
        // between the plain builders below and the header-bidding loader builders.
        AdapterFactoryKind factoryKind = AdapterFactoryKind.fromValue(adapterConfig.factoryImplementation);

        //default AdAdapters
        if (factoryKind == AdapterFactoryKind.DEFAULT) {
            switch (adFormat) {
                case BANNER:
                    adapter = createBannerAdapter(adPlacement, adapterConfig, adDefaults, filters);
                    break;

                case INTERSTITIAL:
                    adapter = createInterstitialAdapter(adPlacement, adapterConfig, adDefaults, filters);
                    break;
                // Under the default kind no rewarded builder is called, so a rewarded request
                // leaves adapter null and the caller receives null.
                case REWARDED:
                    break;
            }
        }
        //header bidding AdAdapters
        else if (factoryKind == AdapterFactoryKind.HB_LOADER) {
            switch (adFormat) {
                case BANNER:
                    adapter = createHbLoaderBannerAdapter(adPlacement, adapterConfig, adDefaults, filters);
                    break;

                case INTERSTITIAL:
                    // Only an adapter type of VIDEO selects the video interstitial; any other
                    // type, including null, falls back to the standard loader interstitial.
                    if (adapterConfig.adapterType == AdAdapterType.VIDEO) {
                        adapter = createHbLoaderVideoInterstitialAdapter(adPlacement, adapterConfig, adDefaults, filters, adapterConfig.adapterType);
                    } else {
                        adapter = createHbLoaderInterstitialAdapter(adPlacement, adapterConfig, adDefaults, filters);
                    }
                    break;
                case REWARDED:
                    // Rewarded ads are built only through the loader kind in this factory.
                    adapter =  createHbLoaderRewardedAdapter(adPlacement, adapterConfig, adDefaults, filters);
                    break;
            }
        }

        // Both ids are copied from the configuration only after creation succeeded; the cast
        // assumes each concrete adapter extends BaseAdAdapter, and one that did not would throw
        // ClassCastException here.
        if (adapter != null) {
            adapter.setConfigId(adapterConfig.configId);
            ((BaseAdAdapter) adapter).bidId = adapterConfig.bidId;
        }

        return adapter;
    }

    /**
     * Banner builders are the only ones that also take a reload interval and a priority, each
     * resolved against the defaults like the timeout.
     */
    private AdAdapter createBannerAdapter(AdPlacement adPlacement, AdAdapterConfig adapterConfig, AdDefaults adDefaults, List<AdFilter> filters) {

        String adUnitId = adapterConfig.adUnitId;
        // An explicit configuration value wins, otherwise the default is used: with adTimeoutSec
        // unset and a default of 30 the adapter gets 30, and with adTimeoutSec 10 it gets 10
        // whatever the default.
        int adTimeoutSec = (adapterConfig.adTimeoutSec != null) ? adapterConfig.adTimeoutSec : adDefaults.adTimeoutSec;
        int adReloadSec = (adapterConfig.adReloadSec != null) ? adapterConfig.adReloadSec : adDefaults.adReloadSec;
        int priority = (adapterConfig.priority != null) ? adapterConfig.priority : adDefaults.priority;
        // The targeting object is flattened into a map here, so it must be non-null or this line
        // throws NullPointerException.
        Map<String, Object> targeting = adapterConfig.targeting.toMap();
        AppServices appServices = this.appServices;
        // A new wrapper is created per adapter, while the tracker below comes from the static
        // getInstance accessor instead of being constructed.
        AppServicesWrapper appServicesWrapper = new AppServicesWrapper(appServices);
        AdEventTracker adEventTracker = AdEventTracker.getInstance();
        double bid = adapterConfig.getBid();
        boolean testMode = adapterConfig.testMode;
        String requestMode = adapterConfig.requestMode;
        Map<String, Object> pcd = adapterConfig.pcd;

        // Arguments are positional and many share a type, so their order must match the
        // BannerAdapter constructor exactly: the int values go timeout, reload, priority.
        return new BannerAdapter(adUnitId, requestMode, testMode, adTimeoutSec, adReloadSec, priority, pcd, targeting, filters,
                appServices, adPlacement, appServicesWrapper, adEventTracker, bid);
    }

    /**
     * Same field reads as the banner builder minus reload interval and priority, which the
     * interstitial constructor does not accept.
     */
    private AdAdapter createInterstitialAdapter(AdPlacement adPlacement, AdAdapterConfig adapterConfig, AdDefaults adDefaults, List<AdFilter> filters) {

        String adUnitId = adapterConfig.adUnitId;
        int adTimeoutSec = (adapterConfig.adTimeoutSec != null) ? adapterConfig.adTimeoutSec : adDefaults.adTimeoutSec;
        Map<String, Object> targeting = adapterConfig.targeting.toMap();
        AppServices appServices = this.appServices;
        AppServicesWrapper appServicesWrapper = new AppServicesWrapper(appServices);
        AdEventTracker adEventTracker = AdEventTracker.getInstance();
        double bid = adapterConfig.getBid();
        boolean testMode = adapterConfig.testMode;
        String requestMode = adapterConfig.requestMode;
        Map<String, Object> pcd = adapterConfig.pcd;

        return new InterstitialAdapter(adUnitId, requestMode, testMode, adTimeoutSec, pcd, targeting, filters, appServices, adPlacement, appServicesWrapper, adEventTracker, bid);
    }

    /**
     * Takes the same inputs as the default banner builder; only the constructed class differs, the
     * header-bidding loader variant.
     */
    private AdAdapter createHbLoaderBannerAdapter(AdPlacement adPlacement, AdAdapterConfig adapterConfig, AdDefaults adDefaults, List<AdFilter> filters) {

        String adUnitId = adapterConfig.adUnitId;
        int adTimeoutSec = (adapterConfig.adTimeoutSec != null) ? adapterConfig.adTimeoutSec : adDefaults.adTimeoutSec;
        int adReloadSec = (adapterConfig.adReloadSec != null) ? adapterConfig.adReloadSec : adDefaults.adReloadSec;
        int priority = (adapterConfig.priority != null) ? adapterConfig.priority : adDefaults.priority;
        Map<String, Object> targeting = adapterConfig.targeting.toMap();
        AppServices appServices = this.appServices;
        AppServicesWrapper appServicesWrapper = new AppServicesWrapper(appServices);
        AdEventTracker adEventTracker = AdEventTracker.getInstance();
        double bid = adapterConfig.getBid();
        boolean testMode = adapterConfig.testMode;
        String requestMode = adapterConfig.requestMode;
        Map<String, Object> pcd = adapterConfig.pcd;

        return new HbLoaderBannerAdapter(adUnitId, requestMode, testMode, adTimeoutSec, adReloadSec, priority, pcd, targeting, filters,
                appServices, adPlacement, appServicesWrapper, adEventTracker, bid);
    }

    /**
     * Mirrors the default interstitial builder but constructs the loader variant; reached for any
     * loader interstitial whose adapter type is not VIDEO.
     */
    private AdAdapter createHbLoaderInterstitialAdapter(AdPlacement adPlacement, AdAdapterConfig adapterConfig, AdDefaults adDefaults, List<AdFilter> filters) {

        String adUnitId = adapterConfig.adUnitId;
        int adTimeoutSec = (adapterConfig.adTimeoutSec != null) ? adapterConfig.adTimeoutSec : adDefaults.adTimeoutSec;
        Map<String, Object> targeting = adapterConfig.targeting.toMap();
        AppServices appServices = this.appServices;
        AppServicesWrapper appServicesWrapper = new AppServicesWrapper(appServices);
        AdEventTracker adEventTracker = AdEventTracker.getInstance();
        double bid = adapterConfig.getBid();
        boolean testMode = adapterConfig.testMode;
        String requestMode = adapterConfig.requestMode;
        Map<String, Object> pcd = adapterConfig.pcd;

        return new HbLoaderInterstitialAdapter(adUnitId, requestMode, testMode, adTimeoutSec, pcd, targeting, filters, appServices, adPlacement, appServicesWrapper, adEventTracker, bid);
    }

    /**
     * Reached only when the adapter type is VIDEO; it reads the same fields as the other
     * interstitial builders and returns the video loader adapter.
     */
    private AdAdapter createHbLoaderVideoInterstitialAdapter(AdPlacement adPlacement, AdAdapterConfig adapterConfig, AdDefaults adDefaults, List<AdFilter> filters, AdAdapterType adapterType) {

        String adUnitId = adapterConfig.adUnitId;
        int adTimeoutSec = (adapterConfig.adTimeoutSec != null) ? adapterConfig.adTimeoutSec : adDefaults.adTimeoutSec;
        Map<String, Object> targeting = adapterConfig.targeting.toMap();
        AppServices appServices = this.appServices;
        AppServicesWrapper appServicesWrapper = new AppServicesWrapper(appServices);
        AdEventTracker adEventTracker = AdEventTracker.getInstance();
        double bid = adapterConfig.getBid();
        boolean testMode = adapterConfig.testMode;
        String requestMode = adapterConfig.requestMode;
        Map<String, Object> pcd = adapterConfig.pcd;

        return new HbLoaderVideoInterstitialAdapter(adUnitId, requestMode, testMode, adTimeoutSec, pcd, targeting, filters, appServices, adPlacement, appServicesWrapper, adEventTracker, bid);
    }

    /**
     * The only rewarded builder in this factory, reached solely through the loader kind; like the
     * interstitials it takes no reload interval or priority.
     */
    private AdAdapter createHbLoaderRewardedAdapter(AdPlacement adPlacement, AdAdapterConfig adapterConfig, AdDefaults adDefaults, List<AdFilter> filters) {

        String adUnitId = adapterConfig.adUnitId;
        int adTimeoutSec = (adapterConfig.adTimeoutSec != null) ? adapterConfig.adTimeoutSec : adDefaults.adTimeoutSec;
        Map<String, Object> targeting = adapterConfig.targeting.toMap();
        AppServices appServices = this.appServices;
        AppServicesWrapper appServicesWrapper = new AppServicesWrapper(appServices);
        AdEventTracker adEventTracker = AdEventTracker.getInstance();
        double bid = adapterConfig.getBid();
        boolean testMode = adapterConfig.testMode;
        String requestMode = adapterConfig.requestMode;
        Map<String, Object> pcd = adapterConfig.pcd;

        return new HbLoaderRewardedAdapter(adUnitId, requestMode, testMode, adTimeoutSec, pcd, targeting, filters, appServices, adPlacement, appServicesWrapper, adEventTracker, bid);
    }

    @Override
    public String getAdNetworkId() {
        // Constant network identifier reported by this factory.
        return "Amazon";
    }

    @Override
    public Set<AdapterFactoryKind> getFactoryImplementations() {
        // Advertises both kinds that createAdapter handles, so the set matches the two branches
        // there.
        Set<AdapterFactoryKind> factoryKinds = new AdapterTypeSet();
        factoryKinds.add(AdapterFactoryKind.DEFAULT);
        factoryKinds.add(AdapterFactoryKind.HB_LOADER);
        return factoryKinds;
    }
}
