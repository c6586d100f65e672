/*
 * Builds Kidoz ad adapters for banner, rewarded and interstitial formats from an ad unit's config.
 * createAdapter obtains the unit's filters first, then routes on the format string to one of three
 * private builders, so these adapters can only be created through that entry point. Each builder
 * resolves dimensions from overrides or defaults and creates its own stats reporter. It then
 * passes the shared KidozSettings instance and the unit's weight to the adapter.
 */
package com.ixtenix.inventory.navidad.adapters.kidoz;

import androidx.annotation.Keep;

import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import kidoz.KidozRewardedAdapter;
import kidoz.KidozBannerAdapter;
import kidoz.KidozInterstitialAdapter;
import kidoz.KidozSettings;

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

@Keep
public class KidozAdAdapterFactory extends AdAdapterFactory {

    private AppServices appServices;
    private AdFilterFactory filterFactory;

    public KidozAdAdapterFactory(AppServices appServices, AdFilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    @Override
    public AdAdapter createAdapter(String format, AdRequest request,
                                   NavidAdConfig.AdUnitConfig adUnitConfig,
                                   NavidAdConfig.AdConfigDefaults defaults,
                                   AdAdapterListener listener) {

        // Filters are built once per call and shared by whichever builder the switch picks. An
        // unsupported format still runs this before null is returned.
        List<AdFilter> filters = filterFactory.createFilters(adUnitConfig, this.appServices);

        // Case-sensitive exact match on "banner", "video" or "interstitial". A null format throws
        // NullPointerException, and any other string yields null, which the caller must check.
        switch (format) {
            case "banner":
                return createBannerAdapter(request, adUnitConfig, defaults, filters, listener);
            case "video":
                return createRewardedAdapter(request, adUnitConfig, defaults, filters, listener);
            case "interstitial":
                return createInterstitialAdapter(request, adUnitConfig, defaults, filters, listener);
        }

        return null;
    }

    /**
     * Private like the other two builders, so code outside this class cannot skip the filter
     * creation done in createAdapter.
     */
    private AdAdapter createBannerAdapter(AdRequest request,
                                          NavidAdConfig.AdUnitConfig adUnitConfig,
                                          NavidAdConfig.AdConfigDefaults defaults,
                                          List<AdFilter> filters,
                                          AdAdapterListener listener) {

        String placementId = adUnitConfig.placementId;
        String adId = adUnitConfig.adUnitId;
        boolean private_ = adUnitConfig.enabled;
        // Each value falls back independently. For example, widthOverride 728 with heightOverride
        // null and defaultHeight 90 yields 728 by 90, and refresh follows the same rule.
        int width = adUnitConfig.widthOverride != null ? adUnitConfig.widthOverride : defaults.defaultWidth;
        int height = adUnitConfig.heightOverride != null ? adUnitConfig.heightOverride : defaults.defaultHeight;
        int refresh = adUnitConfig.refreshOverride != null ? adUnitConfig.refreshOverride : defaults.defaultRefresh;
        Map<String, String> extras = adUnitConfig.extras;
        adUnitConfig.getTargeting();

        // A fresh reporter is created per adapter, whereas KidozSettings.getInstance() supplies
        // the same settings to every adapter built here.
        AdStatsReporter statsReporter = new AdStatsReporter(this.appServices);
        // Only the banner takes height and refresh; the interstitial and rewarded adapters get
        // width alone.
        return new KidozBannerAdapter(placementId, adId, private_, width, height, refresh, extras,
                filters, this.appServices, request, statsReporter, KidozSettings.getInstance(),
                adUnitConfig.getWeight());
    }

    private AdAdapter createInterstitialAdapter(AdRequest request,
                                               NavidAdConfig.AdUnitConfig adUnitConfig,
                                               NavidAdConfig.AdConfigDefaults defaults,
                                               List<AdFilter> filters,
                                               AdAdapterListener listener) {

        String placementId = adUnitConfig.placementId;
        String adId = adUnitConfig.adUnitId;
        boolean private_ = adUnitConfig.enabled;
        // Same override-or-default rule as the banner: a null widthOverride takes
        // defaults.defaultWidth.
        int width = adUnitConfig.widthOverride != null ? adUnitConfig.widthOverride : defaults.defaultWidth;
        Map<String, String> extras = adUnitConfig.extras;
        adUnitConfig.getTargeting();

        AdStatsReporter statsReporter = new AdStatsReporter(this.appServices);
        return new KidozInterstitialAdapter(placementId, adId, private_, width, extras, filters,
                this.appServices, request, statsReporter, KidozSettings.getInstance(),
                adUnitConfig.getWeight());
    }

    /**
     * Reached for the "video" format, which Kidoz serves with its rewarded adapter.
     */
    private AdAdapter createRewardedAdapter(AdRequest request,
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
        // The constructor argument order matches the interstitial builder's, which keeps the two
        // easy to edit side by side.
        return new KidozRewardedAdapter(placementId, adId, private_, width, extras, filters,
                this.appServices, request, statsReporter, KidozSettings.getInstance(),
                adUnitConfig.getWeight());
    }

    @Override
    public String getAdNetworkId() {
        return "Kidoz";
    }

    @Override
    public Set<AdFactoryType> getFactoryImplementations() {
        // Returns a new set on each call, holding only AdFactoryType.DEFAULT.
        return new KidozFactoryImplementations();
    }

}
