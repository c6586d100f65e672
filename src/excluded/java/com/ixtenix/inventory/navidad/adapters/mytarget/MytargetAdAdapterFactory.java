/*
 * Builds MyTarget ad adapters for four formats from an ad unit's config. createAdapter builds the
 * unit's filters, pushes the unit's data-sharing flag into its network settings, then dispatches
 * on the format string to one builder. Rewarded requests branch again on the unit's adapter type.
 * Each builder resolves size values from overrides or defaults and passes the unit's targeting map
 * as floors. Each also creates a fresh stats reporter and supplies the shared MytargetSettings
 * instance plus a tracking id derived from the network id. The app services and filter factory set
 * at construction serve every call.
 */
package com.ixtenix.inventory.navidad.adapters.mytarget;

import androidx.annotation.Keep;

import com.ixtenix.inventory.navidad.o7.config.AdAdapterType;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import java.util.List;
import java.util.Map;
import java.util.Set;

import mytarget.MytargetBannerAdapter;
import mytarget.MytargetInterstitialAdapter;
import mytarget.MytargetNativeAdapter;
import mytarget.MytargetRewardedAdapter;
import mytarget.MytargetRewardedInterstitialAdapter;
import mytarget.MytargetSettings;
import mytarget.MytargetAdapterUtils;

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
public class MytargetAdAdapterFactory extends AdAdapterFactory {

    private AppServices appServices;
    private AdFilterFactory filterFactory;

    public MytargetAdAdapterFactory(AppServices appServices, AdFilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    @Override
    public AdAdapter createAdapter(String format, AdRequest request,
                                   NavidAdConfig.AdUnitConfig adUnitConfig,
                                   NavidAdConfig.AdConfigDefaults defaults,
                                   AdAdapterListener listener) {

        // Filters are created once per call and handed to whichever builder the switch picks.
        List<AdFilter> filters = filterFactory.createFilters(adUnitConfig, this.appServices);

        // Runs before the format switch, so the network settings are updated even when the format
        // is unsupported and null is returned.
        updateExternalParameters(adUnitConfig);

        // Exact, case-sensitive match: "video" yields a rewarded adapter and "gamewall" a native
        // one. A null format throws NullPointerException, and any other value returns null.
        switch (format) {
            case "banner":
                return createBannerAdapter(request, adUnitConfig, defaults, filters, listener);
            case "video":
                return createRewardedAdapter(request, adUnitConfig, defaults, filters, listener);
            case "interstitial":
                return createInterstitialAdapter(request, adUnitConfig, defaults, filters, listener);
            case "gamewall":
                return createNativeAdapter(request, adUnitConfig, defaults, filters, listener);
        }

        return null;
    }

    /**
     * Forwards the flag only when it is true. A false flag leaves whatever the network settings
     * already hold, so this method never turns data sharing off.
     */
    private void updateExternalParameters(NavidAdConfig.AdUnitConfig adUnitConfig) {
        if (adUnitConfig.dataSharingAllowed) {
            adUnitConfig.getNetworkSettings().setDataSharingAllowed(adUnitConfig.dataSharingAllowed);
        }
    }

    public AdAdapter createBannerAdapter(AdRequest request,
                                          NavidAdConfig.AdUnitConfig adUnitConfig,
                                          NavidAdConfig.AdConfigDefaults defaults,
                                          List<AdFilter> filters,
                                          AdAdapterListener listener) {

        String placementId = adUnitConfig.placementId;
        String adId = adUnitConfig.adUnitId;
        boolean private_ = adUnitConfig.enabled;
        // Each value takes its override when non-null and otherwise the default. For example,
        // heightOverride null with defaultHeight 50 gives 50, and refreshOverride 30 gives 30
        // whatever defaultRefresh is.
        int width = adUnitConfig.widthOverride != null ? adUnitConfig.widthOverride : defaults.defaultWidth;
        int height = adUnitConfig.heightOverride != null ? adUnitConfig.heightOverride : defaults.defaultHeight;
        int refresh = adUnitConfig.refreshOverride != null ? adUnitConfig.refreshOverride : defaults.defaultRefresh;
        Map<String, String> extras = adUnitConfig.extras;
        // The targeting map is passed to the adapter as its floors argument.
        Map<String, String> floors = adUnitConfig.getTargeting();

        // A new reporter is created per adapter, while the settings singleton and the tracking id
        // for "MyTarget" are the same for all adapters.
        AdStatsReporter statsReporter = new AdStatsReporter(this.appServices);
        // Banner is the only MyTarget format given height and refresh. The other builders resolve
        // width alone.
        return new MytargetBannerAdapter(placementId, adId, private_, width, height, refresh,
                filters, this.appServices, request, statsReporter,
                extras, floors, MytargetSettings.getInstance(),
                MytargetAdapterUtils.getTrackingId(getAdNetworkId()),
                adUnitConfig.getWeight());
    }

    public AdAdapter createInterstitialAdapter(AdRequest request,
                                               NavidAdConfig.AdUnitConfig adUnitConfig,
                                               NavidAdConfig.AdConfigDefaults defaults,
                                               List<AdFilter> filters,
                                               AdAdapterListener listener) {

        String placementId = adUnitConfig.placementId;
        String adId = adUnitConfig.adUnitId;
        boolean private_ = adUnitConfig.enabled;
        // Only width is resolved here; height and refresh overrides on the unit are not read for
        // interstitials.
        int width = adUnitConfig.widthOverride != null ? adUnitConfig.widthOverride : defaults.defaultWidth;
        Map<String, String> extras = adUnitConfig.extras;
        Map<String, String> floors = adUnitConfig.getTargeting();

        AdStatsReporter statsReporter = new AdStatsReporter(this.appServices);
        return new MytargetInterstitialAdapter(placementId, adId, private_, width, filters,
                this.appServices, request, statsReporter,
                extras, floors, MytargetSettings.getInstance(),
                MytargetAdapterUtils.getTrackingId(getAdNetworkId()),
                adUnitConfig.getWeight());
    }

    public AdAdapter createNativeAdapter(AdRequest request,
                                          NavidAdConfig.AdUnitConfig adUnitConfig,
                                          NavidAdConfig.AdConfigDefaults defaults,
                                          List<AdFilter> filters,
                                          AdAdapterListener listener) {

        String placementId = adUnitConfig.placementId;
        String adId = adUnitConfig.adUnitId;
        boolean private_ = adUnitConfig.enabled;
        int width = adUnitConfig.widthOverride != null ? adUnitConfig.widthOverride : defaults.defaultWidth;
        Map<String, String> extras = adUnitConfig.extras;
        Map<String, String> floors = adUnitConfig.getTargeting();

        AdStatsReporter statsReporter = new AdStatsReporter(this.appServices);
        // The native adapter takes extras and floors before filters, an argument order that
        // differs from the other MyTarget constructors, so keep it in step when editing.
        return new MytargetNativeAdapter(placementId, adId, private_, width,
                extras, floors, filters,
                this.appServices, request, statsReporter,
                MytargetSettings.getInstance(),
                MytargetAdapterUtils.getTrackingId(getAdNetworkId()),
                adUnitConfig.getWeight());
    }

    /**
     * Serves the "video" format. Because equals is called on the constant, a unit with a null
     * adapterType does not fail and gets the plain rewarded adapter below.
     */
    public AdAdapter createRewardedAdapter(AdRequest request,
                                           NavidAdConfig.AdUnitConfig adUnitConfig,
                                           NavidAdConfig.AdConfigDefaults defaults,
                                           List<AdFilter> filters,
                                           AdAdapterListener listener) {

        // rewarded interstitial units get their own adapter
        if(AdAdapterType.REWARDED_INTERSTITIAL.equals(adUnitConfig.adapterType)){
            String placementId = adUnitConfig.placementId;
            String adId = adUnitConfig.adUnitId;
            boolean private_ = adUnitConfig.enabled;
            int width = adUnitConfig.widthOverride != null ? adUnitConfig.widthOverride : defaults.defaultWidth;
            Map<String, String> extras = adUnitConfig.extras;
            Map<String, String> floors = adUnitConfig.getTargeting();

            AdStatsReporter statsReporter = new AdStatsReporter(this.appServices);
            // Returns early, so the setup that follows runs only for units whose adapter type is
            // not REWARDED_INTERSTITIAL.
            return new MytargetRewardedInterstitialAdapter(placementId, adId, private_, width,
                    filters, this.appServices, request, statsReporter, extras, floors,
                    MytargetSettings.getInstance(),
                    MytargetAdapterUtils.getTrackingId(getAdNetworkId()),
                    adUnitConfig.getWeight());
        }


        // Field resolution matches the branch above; the two paths differ only in the adapter
        // class constructed.
        String placementId = adUnitConfig.placementId;
        String adId = adUnitConfig.adUnitId;
        boolean private_ = adUnitConfig.enabled;
        int width = adUnitConfig.widthOverride != null ? adUnitConfig.widthOverride : defaults.defaultWidth;
        Map<String, String> extras = adUnitConfig.extras;
        Map<String, String> floors = adUnitConfig.getTargeting();

        AdStatsReporter statsReporter = new AdStatsReporter(this.appServices);
        return new MytargetRewardedAdapter(placementId, adId, private_, width, filters,
                this.appServices, request, statsReporter, extras, floors,
                MytargetSettings.getInstance(),
                MytargetAdapterUtils.getTrackingId(getAdNetworkId()),
                adUnitConfig.getWeight());
    }

    @Override
    public String getAdNetworkId() {
        // This id also feeds MytargetAdapterUtils.getTrackingId in every builder, so changing it
        // changes the tracking id each adapter receives.
        return "MyTarget";
    }

    @Override
    public Set<AdFactoryType> getFactoryImplementations() {
        // Returns a new set on each call, containing only AdFactoryType.DEFAULT.
        return new MytargetFactoryImplementations();
    }
}
