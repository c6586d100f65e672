/*
 * Builds InMobi ad adapters from a per-placement config for the banner, interstitial and rewarded
 * formats. createAdapter first asks the filter factory for this config's filters. When the
 * config's data-source flag is on, it writes that flag into the payload map. It then dispatches on
 * the format to one of three builders. Each builder fills missing size or position values from
 * AdDefaults and passes the shared AppServices, a fresh AppServicesWrapper, targeting params and
 * InMobi network info to the adapter. createAdapter finally attaches the config's metadata and
 * settings to the adapter it built.
 */
package com.ixtenix.inventory.navidad.adapters.inmobi;

import adapter.AdAdapter;
import adapter.AdAdapter2;

import placement.AdPlacement;

import inmobiads.InmobiBannerAdapter;
import inmobiads.InmobiInterstitialAdapter;
import inmobiads.InmobiRewardedAdapter;
import inmobiads.InmobiRewardedInterstitialAdapter;
import inmobiads.NetworkInfo;
import inmobiads.TargetingParams;

import factory.AdAdapterFactory;
import factory.AdAdapterOptions;
import factory.AdFilterFactory;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import adconfig.AdAdapterConfig;
import adconfig.AdDefaults;

import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload;
import com.ixtenix.inventory.navidad.o7.config.AdAdapterType;

import java.util.List;
import java.util.Map;
import java.util.Set;

import format.AdFormat;

import services.AppServices;

import wrapper.AppServicesWrapper;

import filter.AdFilter;

import collection.AdapterTypeSet;

import kind.AdapterFactoryKind;

/**
 * Holds only the two collaborators passed to the constructor, so one instance can build adapters
 * for any number of placements and formats.
 */
@Keep
public class InmobiAdAdapterFactory extends AdAdapterFactory {
    /**
     * Passed to every adapter built here, both directly and wrapped in a new AppServicesWrapper.
     */
    private final AppServices appServices;
    /**
     * Called once per createAdapter call, and the same filter list goes to whichever builder runs.
     */
    private final AdFilterFactory filterFactory;

    public InmobiAdAdapterFactory(AppServices appServices, AdFilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    @Override
    public String getAdNetworkId() {
        // Also fed to NetworkInfo.forNetwork in every builder, so changing it changes the network
        // info each adapter carries.
        return "InMobi";
    }

    @Override
    public Set<AdapterFactoryKind> getFactoryImplementations() {
        // Only DEFAULT is added, so this factory offers exactly one implementation kind.
        AdapterTypeSet types = new AdapterTypeSet();
        types.add(AdapterFactoryKind.DEFAULT);
        return types;
    }

    @Override
    public AdAdapter createAdapter(AdFormat format, @NonNull AdPlacement adPlacement, @NonNull AdAdapterConfig adAdapterConfig, @NonNull AdDefaults adDefaults, AdAdapterOptions options) {
        // Filters are built before the format is checked, so they are created even when the format
        // matches no case and null is returned.
        List<AdFilter> filters = filterFactory.createFilters(adAdapterConfig);
        // Runs before the builders, which each read payload.toMap() again while constructing the
        // adapter.
        updateExternalParameters(adAdapterConfig);
        AdAdapter adapter = null;
        // Formats other than BANNER, INTERSTITIAL and REWARDED match no case and leave adapter
        // null, and a null format makes the switch itself throw NullPointerException.
        switch (format) {
            case BANNER:
                adapter = createBannerAdapter(adPlacement, adAdapterConfig, adDefaults, filters, options);
                break;
            case INTERSTITIAL:
                adapter = createInterstitialAdapter(adPlacement, adAdapterConfig, adDefaults, filters, options);
                break;
            case REWARDED:
                adapter = createRewardedAdapter(adPlacement, adAdapterConfig, adDefaults, filters, options);
                break;
        }

        // A null adapter means an unhandled format, and the caller gets null with no metadata or
        // settings attached.
        if (adapter != null) {
            // The cast on the next line requires every adapter the builders return to be an
            // AdAdapter2, otherwise it throws ClassCastException.
            adapter.setMetadata(adAdapterConfig.metadata);
            ((AdAdapter2) adapter).settings = adAdapterConfig.settings;
        }

        return adapter;
    }

    public AdAdapter createBannerAdapter(AdPlacement adPlacement,
                                         AdAdapterConfig adAdapterConfig,
                                         AdDefaults adDefaults,
                                         List<AdFilter> filters,
                                         AdAdapterOptions options) {
        final String placementId = adAdapterConfig.placementId;
        // Width, height and position each fall back independently: a config with width 300 and no
        // height gets 300 as width and adDefaults.height as height.
        final int width = adAdapterConfig.width != null ? adAdapterConfig.width : adDefaults.width;
        final int height = adAdapterConfig.height != null ? adAdapterConfig.height : adDefaults.height;
        final int position = adAdapterConfig.position != null ? adAdapterConfig.position : adDefaults.position;
        // The arguments are positional, and width, height and position are all ints between
        // enabled and filters, so reordering them would silently swap values.
        return new InmobiBannerAdapter(
                placementId,
                adAdapterConfig.adId,
                adAdapterConfig.enabled,
                width,
                height,
                position,
                filters,
                appServices,
                adPlacement,
                new AppServicesWrapper(appServices),
                adAdapterConfig.extras,
                adAdapterConfig.payload.toMap(),
                TargetingParams.create(),
                NetworkInfo.forNetwork(getAdNetworkId()),
                adAdapterConfig.getPrice()
        );
    }

    public AdAdapter createInterstitialAdapter(AdPlacement adPlacement,
                                               AdAdapterConfig adAdapterConfig,
                                               AdDefaults adDefaults,
                                               List<AdFilter> filters,
                                               AdAdapterOptions options) {
        final String placementId = adAdapterConfig.placementId;
        // Interstitials resolve only a width fallback, and no height or position from the config
        // or defaults is used here.
        final int width = adAdapterConfig.width != null ? adAdapterConfig.width : adDefaults.width;
        return new InmobiInterstitialAdapter(
                placementId,
                adAdapterConfig.adId,
                adAdapterConfig.enabled,
                width,
                filters,
                appServices,
                adPlacement,
                new AppServicesWrapper(appServices),
                adAdapterConfig.extras,
                adAdapterConfig.payload.toMap(),
                TargetingParams.create(),
                NetworkInfo.forNetwork(getAdNetworkId()),
                adAdapterConfig.getPrice()
        );
    }

    public AdAdapter createRewardedAdapter(AdPlacement adPlacement,
                                           AdAdapterConfig adAdapterConfig,
                                           AdDefaults adDefaults,
                                           List<AdFilter> filters,
                                           AdAdapterOptions options) {

        // Calling equals on the constant means a null adType falls to the else branch and yields a
        // plain rewarded adapter instead of throwing.
        if (AdAdapterType.REWARDED_INTERSTITIAL.equals(adAdapterConfig.adType)) {
            final String placementId = adAdapterConfig.placementId;
            RtbAdapterPayload payload = adAdapterConfig.payload;
            final int width = adAdapterConfig.width != null ? adAdapterConfig.width : adDefaults.width;
            // Both branches pass identical arguments, so adType alone decides which adapter class
            // is built.
            return new InmobiRewardedInterstitialAdapter(
                    placementId,
                    adAdapterConfig.adId,
                    adAdapterConfig.enabled,
                    width,
                    filters,
                    appServices,
                    adPlacement,
                    new AppServicesWrapper(appServices),
                    adAdapterConfig.extras,
                    payload.toMap(),
                    TargetingParams.create(),
                    NetworkInfo.forNetwork(getAdNetworkId()),
                    adAdapterConfig.getPrice()
            );
        } else {
            final String placementId = adAdapterConfig.placementId;
            RtbAdapterPayload payload = adAdapterConfig.payload;
            final int width = adAdapterConfig.width != null ? adAdapterConfig.width : adDefaults.width;
            return new InmobiRewardedAdapter(
                    placementId,
                    adAdapterConfig.adId,
                    adAdapterConfig.enabled,
                    width,
                    filters,
                    appServices,
                    adPlacement,
                    new AppServicesWrapper(appServices),
                    adAdapterConfig.extras,
                    payload.toMap(),
                    TargetingParams.create(),
                    NetworkInfo.forNetwork(getAdNetworkId()),
                    adAdapterConfig.getPrice()
            );
        }
    }

    /**
     * Acts only when adDataSource is true, storing it under the key "aDS" in the map that
     * payload.toMap() returns; when it is false, nothing is written.
     */
    private void updateExternalParameters(AdAdapterConfig adAdapterConfig) {
        if (adAdapterConfig.adDataSource) {
            Map<String, Object> map = adAdapterConfig.payload.toMap();
            map.put("aDS", adAdapterConfig.adDataSource);
        }
    }
}
