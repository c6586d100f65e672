/*
 * Builds Applifier ad adapters from an ad unit's config. createAdapter first asks the filter
 * factory for the unit's filters, then routes on the format string to the interstitial or rewarded
 * builder. Both builders read the same config fields and fall back to the defaults for width. Each
 * attaches a fresh stats reporter and hands the shared ApplifierSettings instance and the unit's
 * weight to the adapter. The app services and filter factory given at construction are reused by
 * every call.
 */
package com.ixtenix.inventory.navidad.adapters.applifier;

import androidx.annotation.Keep;

import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import java.util.List;
import java.util.Map;
import java.util.Set;

import adapter.AdAdapter;

import stats.AdStatsReporter;

import filter.AdFilter;

import request.AdRequest;

import factorytype.AdFactoryType;

import services.AppServices;

import adapterfactory.AdAdapterListener;
import adapterfactory.AdFilterFactory;
import adapterfactory.AdAdapterFactory;

import applifier.ApplifierInterstitialAdapter;
import applifier.ApplifierRewardedAdapter;
import applifier.ApplifierSettings;

@Keep
public class ApplifierAdAdapterFactory extends AdAdapterFactory {

    private AppServices appServices;
    private AdFilterFactory filterFactory;

    public ApplifierAdAdapterFactory(AppServices appServices, AdFilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    @Override
    public AdAdapter createAdapter(String format, AdRequest request,
                                           NavidAdConfig.AdUnitConfig adUnitConfig,
                                           NavidAdConfig.AdConfigDefaults defaults,
                                           AdAdapterListener listener) {

        // Filters are built before the format is checked, so an unsupported format still calls
        // createFilters before null is returned.
        List<AdFilter> filters = filterFactory.createFilters(adUnitConfig, this.appServices);

        // Matching is exact and case-sensitive. A null format throws NullPointerException from the
        // String switch, and anything other than "video" or "interstitial" falls through to null,
        // so callers must handle a null adapter.
        switch (format) {
            // The "video" format is served by the rewarded adapter.
            case "video":
                return createRewardedAdapter(request, adUnitConfig, defaults, filters, listener);
            case "interstitial":
                return createInterstitialAdapter(request, adUnitConfig, defaults, filters, listener);
        }

        return null;
    }

    public AdAdapter createInterstitialAdapter(AdRequest request,
                                               NavidAdConfig.AdUnitConfig adUnitConfig,
                                               NavidAdConfig.AdConfigDefaults defaults,
                                               List<AdFilter> filters,
                                               AdAdapterListener listener) {

        String placementId = adUnitConfig.placementId;
        String adId = adUnitConfig.adUnitId;
        boolean private_ = adUnitConfig.enabled;
        // An override wins over the default: a widthOverride of 320 gives 320, while a null
        // override gives defaults.defaultWidth. Only the chosen branch is evaluated, so defaults
        // is read only when the override is null.
        int width = adUnitConfig.widthOverride != null ? adUnitConfig.widthOverride : defaults.defaultWidth;
        Map<String, String> extras = adUnitConfig.extras;
        adUnitConfig.getTargeting();

        // Each adapter gets its own stats reporter, while ApplifierSettings.getInstance() supplies
        // one settings object to every adapter built here.
        AdStatsReporter statsReporter = new AdStatsReporter(this.appServices);
        return new ApplifierInterstitialAdapter(placementId, adId, private_, width, extras,
                filters, this.appServices, request, statsReporter, ApplifierSettings.getInstance(),
                adUnitConfig.getWeight());
    }

    public AdAdapter createRewardedAdapter(AdRequest request,
                                           NavidAdConfig.AdUnitConfig adUnitConfig,
                                           NavidAdConfig.AdConfigDefaults defaults,
                                           List<AdFilter> filters,
                                           AdAdapterListener listener) {

        String placementId = adUnitConfig.placementId;
        String adId = adUnitConfig.adUnitId;
        boolean private_ = adUnitConfig.enabled;
        int width = adUnitConfig.widthOverride != null ? adUnitConfig.widthOverride : defaults.defaultWidth;
        Map<String, String> extras = adUnitConfig.extras;
        adUnitConfig.getTargeting();

        AdStatsReporter statsReporter = new AdStatsReporter(this.appServices);
        return new ApplifierRewardedAdapter(placementId, adId, private_, width, extras, filters,
                this.appServices, request, statsReporter, ApplifierSettings.getInstance(),
                adUnitConfig.getWeight());
    }

    @Override
    public String getAdNetworkId() {
        return "Applifier";
    }

    @Override
    public Set<AdFactoryType> getFactoryImplementations() {
        // Returns a new set on each call, holding only AdFactoryType.DEFAULT.
        return new ApplifierFactoryImplementations();
    }

}
