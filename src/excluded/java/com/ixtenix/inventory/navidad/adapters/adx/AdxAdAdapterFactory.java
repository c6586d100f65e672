/*
 * Builds ad adapters for the network whose id is "Adx", picking the concrete adapter class from
 * the config's implementation name and the ad format. createAdapter is the entry point: it builds
 * the filter list, copies price target and data-sharing settings into the config's external
 * parameters, then dispatches on factory kind and format ordinal to one of the create* builders.
 * Each builder takes priority, and for banners also weight and floor, from the config, falling
 * back to AdDefaults. It hands the adapter the shared AppServices plus a new AppServicesWrapper
 * around it. Any kind and format pair with no builder yields null.
 */
package com.ixtenix.inventory.navidad.adapters.adx;

import adapters.AdAdapter2;

import placement.AdPlacement;

import factory.AdAdapterFactory;
import factory.AdCallback;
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

import adxadapters.BannerAdapter;
import adxadapters.GameWallGridAdapter;
import adxadapters.InterstitialAdapter;
import adxadapters.MediationBannerAdapter;
import adxadapters.MediationInterstitialAdapter;
import adxadapters.MediationMrecAdapter;
import adxadapters.MediationNativeAdapter;
import adxadapters.MediationNativeBannerAdapter;
import adxadapters.MediationRewardedAdapter;
import adxadapters.MrecAdapter;
import adxadapters.NativeAdapter;
import adxadapters.RewardedAdapter;
import adxadapters.AdNetworkKey;
import adxadapters.AdNetworkMeta;

import sets.AdapterTypeSet;

import wrappers.AppServicesWrapper;

import filters.AdFilter;

import kinds.AdapterFactoryKind;

import adapters.AdAdapter;

@Keep
public class AdxAdAdapterFactory extends AdAdapterFactory {

    /**
     * Shared by every adapter this factory builds, both directly and inside the AppServicesWrapper
     * each builder creates.
     */
    private final AppServices appServices;
    /**
     * Turns an adapter config into the AdFilter list that createAdapter passes unchanged to
     * whichever builder it picks.
     */
    private final AdFilterFactory filterFactory;

    public AdxAdAdapterFactory(AppServices appServices, AdFilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    @NonNull
    @Override
    public String getAdNetworkId() {
        // This id is also passed to AdNetworkKey.of and AdNetworkMeta.of in most builders, so
        // changing it changes the key every adapter reports.
        return "Adx";
    }

    @Override
    public Set<AdapterFactoryKind> getFactoryImplementations() {
        // Declares exactly the two kinds createAdapter has a branch for; a config naming any other
        // kind gets a null adapter.
        AdapterTypeSet factoryKinds = new AdapterTypeSet();
        factoryKinds.add(AdapterFactoryKind.DEFAULT);
        factoryKinds.add(AdapterFactoryKind.MEDIATION);

        return factoryKinds;
    }

    @Override
    public AdAdapter createAdapter(@NonNull AdFormat adFormat,
                                   @NonNull AdPlacement adPlacement,
                                   @NonNull AdAdapterConfig adapterConfig,
                                   @NonNull AdDefaults defaults,
                                   AdCallback adCallback) {

        // Built once per call, before the kind is known, so filters are created even when the
        // result ends up null.
        List<AdFilter> filters = filterFactory.createFilters(adapterConfig);
        // The config's implementation name selects the branch below; a name matching neither
        // DEFAULT nor MEDIATION falls through to null.
        AdapterFactoryKind factoryKind = AdapterFactoryKind.fromName(adapterConfig.implementationName);

        // Mutates the passed config in place, and does so before any builder reads it.
        updateExternalParameters(adapterConfig);

        // Ad format ordinals: 0 banner, 1 and 7 interstitial, 2 rewarded, 3 native, 4 mrec, 9 game wall grid
        AdAdapter adapter;
        // In the default branch, ordinals 1 and 7 both build an interstitial, and ordinal 9 builds
        // a game wall grid.
        if (factoryKind == AdapterFactoryKind.DEFAULT) {
            switch (adFormat.ordinal()) {
                case 0:
                    adapter = createBannerAdapter(adPlacement, adapterConfig, defaults, filters, adCallback);
                    break;
                case 1:
                case 7:
                    adapter = createInterstitialAdapter(adPlacement, adapterConfig, defaults, filters, adCallback);
                    break;
                case 2:
                    adapter = createRewardedAdapter(adPlacement, adapterConfig, defaults, filters, adCallback);
                    break;
                case 3:
                    adapter = createNativeAdapter(adPlacement, adapterConfig, defaults, filters, adCallback);
                    break;
                case 4:
                    adapter = createMrecAdapter(adPlacement, adapterConfig, defaults, filters, adCallback);
                    break;
                case 9:
                    adapter = createGameWallGridAdapter(adPlacement, adapterConfig, defaults, filters, adCallback);
                    break;
                default:
                    adapter = null;
            }
        } else if (factoryKind == AdapterFactoryKind.MEDIATION) {
            // The mediation branch has no case for ordinal 7 or 9, so those formats return null
            // here even though the default branch handles them.
            switch (adFormat.ordinal()) {
                case 0:
                    adapter = createMediationBannerAdapter(adPlacement, adapterConfig, defaults, filters);
                    break;
                case 1:
                    adapter = createMediationInterstitialAdapter(adPlacement, adapterConfig, defaults, filters);
                    break;
                case 2:
                    adapter = createMediationRewardedAdapter(adPlacement, adapterConfig, defaults, filters);
                    break;
                case 3:
                    adapter = createMediationNativeAdapter(adPlacement, adapterConfig, defaults, filters);
                    break;
                case 4:
                    adapter = createMediationMrecAdapter(adPlacement, adapterConfig, defaults, filters);
                    break;
                default:
                    adapter = null;
            }
        } else {
            adapter = null;
        }

        // The cast requires every adapter built above to be an AdAdapter2; only then can testMode
        // be copied from the config after construction.
        if (adapter != null) {
            ((AdAdapter2) adapter).testMode = adapterConfig.testMode;
        }

        // May be null for an unknown kind or an unhandled format, so callers must check before
        // use.
        return adapter;
    }

    public AdAdapter createBannerAdapter(AdPlacement adPlacement, @NonNull AdAdapterConfig config, @NonNull AdDefaults defaults, List<AdFilter> adFilterList, AdCallback adCallback) {

        String adUnitId = config.adUnitId;

        Integer priority = config.priority;
        // Only a null boxed value falls back: config.priority null with defaults.priority 5 gives
        // 5, while config.priority 0 stays 0.
        int finalPriority = priority != null ? priority : defaults.priority;

        Integer weight = config.weight;
        // Weight and floor are resolved only for banners here and for mediation banners; other
        // formats never read them.
        int finalWeight = weight != null ? weight : defaults.weight;

        Integer floor = config.floor;
        int finalFloor = floor != null ? floor : defaults.floor;

        boolean enabled = config.enabled;

        Map<String, Object> payload = config.payload.toMap();
        Map<String, String> extras = config.extras;

        String id = config.id;

        // The payload is converted with toMap on each build, and the network id is looked up twice
        // for the key and the meta.
        return new BannerAdapter(adUnitId, id, enabled, finalPriority, finalWeight, finalFloor, extras, payload, adFilterList, appServices, adPlacement, new AppServicesWrapper(appServices), AdNetworkKey.of(getAdNetworkId()), AdNetworkMeta.of(getAdNetworkId()), config.getPrice());
    }

    public AdAdapter createInterstitialAdapter(AdPlacement adPlacement, @NonNull AdAdapterConfig config, @NonNull AdDefaults defaults, List<AdFilter> adFilterList, AdCallback adCallback) {

        String adUnitId = config.adUnitId;

        Integer priority = config.priority;
        // Interstitial, rewarded and native builders share this shape: priority with a default
        // fallback, no weight or floor, and the same constructor argument order.
        int finalPriority = priority != null ? priority : defaults.priority;

        boolean enabled = config.enabled;

        Map<String, Object> payload = config.payload.toMap();
        Map<String, String> extras = config.extras;

        String id = config.id;

        return new InterstitialAdapter(adUnitId, id, enabled, finalPriority, extras, payload, adFilterList, appServices, adPlacement, new AppServicesWrapper(appServices), AdNetworkKey.of(getAdNetworkId()), AdNetworkMeta.of(getAdNetworkId()), config.getPrice());
    }

    public AdAdapter createRewardedAdapter(AdPlacement adPlacement, @NonNull AdAdapterConfig config, @NonNull AdDefaults defaults, List<AdFilter> adFilterList, AdCallback adCallback) {

        String adUnitId = config.adUnitId;

        Integer priority = config.priority;
        int finalPriority = priority != null ? priority : defaults.priority;

        boolean enabled = config.enabled;

        Map<String, Object> payload = config.payload.toMap();
        Map<String, String> extras = config.extras;

        String id = config.id;

        return new RewardedAdapter(adUnitId, id, enabled, finalPriority, extras, payload, adFilterList, appServices, adPlacement, new AppServicesWrapper(appServices), AdNetworkKey.of(getAdNetworkId()), AdNetworkMeta.of(getAdNetworkId()), config.getPrice());
    }

    public AdAdapter createNativeAdapter(AdPlacement adPlacement, @NonNull AdAdapterConfig config, @NonNull AdDefaults defaults, List<AdFilter> adFilterList, AdCallback adCallback) {

        String adUnitId = config.adUnitId;

        Integer priority = config.priority;
        int finalPriority = priority != null ? priority : defaults.priority;

        boolean enabled = config.enabled;

        Map<String, Object> payload = config.payload.toMap();
        Map<String, String> extras = config.extras;

        String id = config.id;

        return new NativeAdapter(adUnitId, id, enabled, finalPriority, extras, payload, adFilterList, appServices, adPlacement, new AppServicesWrapper(appServices), AdNetworkKey.of(getAdNetworkId()), AdNetworkMeta.of(getAdNetworkId()), config.getPrice());
    }

    public AdAdapter createMrecAdapter(AdPlacement adPlacement, @NonNull AdAdapterConfig config, @NonNull AdDefaults defaults, List<AdFilter> adFilterList, AdCallback adCallback) {

        String adUnitId = config.adUnitId;

        Integer priority = config.priority;
        int finalPriority = priority != null ? priority : defaults.priority;

        boolean enabled = config.enabled;

        Map<String, Object> payload = config.payload.toMap();
        Map<String, String> extras = config.extras;

        String id = config.id;

        // MrecAdapter takes a different argument order, with price first, then priority, wrapper,
        // placement, unit id, id, filters, extras, payload, services and enabled, and it receives
        // no network key or meta.
        return new MrecAdapter(config.getPrice(), finalPriority, new AppServicesWrapper(appServices), adPlacement, adUnitId, id, adFilterList, extras, payload, appServices, enabled);
    }

    public AdAdapter createGameWallGridAdapter(AdPlacement adPlacement, @NonNull AdAdapterConfig config, @NonNull AdDefaults defaults, List<AdFilter> adFilterList, AdCallback adCallback) {
        String adUnitId = config.adUnitId;

        Integer priority = config.priority;
        int finalPriority = priority != null ? priority : defaults.priority;

        boolean enabled = config.enabled;

        Map<String, Object> payload = config.payload.toMap();
        Map<String, String> extras = config.extras;

        String id = config.id;

        // Uses the same argument order as MrecAdapter, so both must change together if that
        // signature changes.
        return new GameWallGridAdapter(config.getPrice(), finalPriority, new AppServicesWrapper(appServices), adPlacement, adUnitId, id, adFilterList, extras, payload, appServices, enabled);
    }

    /**
     * Mediation builders take no AdCallback; this one also resolves weight and floor like the
     * default banner builder.
     */
    public AdAdapter createMediationBannerAdapter(AdPlacement adPlacement, @NonNull AdAdapterConfig config, @NonNull AdDefaults defaults, List<AdFilter> adFilterList) {
        String id = config.id;
        String adUnitId = config.adUnitId;

        Integer priority = config.priority;
        int finalPriority = priority != null ? priority : defaults.priority;

        boolean enabled = config.enabled;

        Map<String, Object> payload = config.payload.toMap();
        Map<String, String> extras = config.extras;

        AdAdapterType adAdapterType = config.adapterType;

        Integer weight = config.weight;
        int finalWeight = weight != null ? weight : defaults.weight;

        Integer floor = config.floor;
        int finalFloor = floor != null ? floor : defaults.floor;

        // A NATIVE_BANNER adapter type swaps in the native banner class, which is built without
        // the placement; any other type, including null, gets a regular mediation banner.
        if (adAdapterType == AdAdapterType.NATIVE_BANNER) {
            return new MediationNativeBannerAdapter(adUnitId, id, enabled, finalPriority, finalWeight, finalFloor, extras, payload, adFilterList, appServices, new AppServicesWrapper(appServices), AdNetworkKey.of(getAdNetworkId()), AdNetworkMeta.of(getAdNetworkId()), config.getPrice());
        }

        return new MediationBannerAdapter(adUnitId, id, enabled, finalPriority, finalWeight, finalFloor, extras, payload, adFilterList, appServices, adPlacement, new AppServicesWrapper(appServices), AdNetworkKey.of(getAdNetworkId()), AdNetworkMeta.of(getAdNetworkId()), config.getPrice());
    }

    public AdAdapter createMediationInterstitialAdapter(AdPlacement adPlacement, @NonNull AdAdapterConfig config, @NonNull AdDefaults defaults, List<AdFilter> adFilterList) {
        String id = config.id;
        String adUnitId = config.adUnitId;

        Integer priority = config.priority;
        int finalPriority = priority != null ? priority : defaults.priority;

        boolean enabled = config.enabled;

        Map<String, Object> payload = config.payload.toMap();
        Map<String, String> extras = config.extras;

        // Mediation interstitial, rewarded and native adapters share the argument order of their
        // default-kind counterparts.
        return new MediationInterstitialAdapter(adUnitId, id, enabled, finalPriority, extras, payload, adFilterList, appServices, adPlacement, new AppServicesWrapper(appServices), AdNetworkKey.of(getAdNetworkId()), AdNetworkMeta.of(getAdNetworkId()), config.getPrice());
    }

    public AdAdapter createMediationRewardedAdapter(AdPlacement adPlacement, @NonNull AdAdapterConfig config, @NonNull AdDefaults defaults, List<AdFilter> adFilterList) {
        String id = config.id;
        String adUnitId = config.adUnitId;

        Integer priority = config.priority;
        int finalPriority = priority != null ? priority : defaults.priority;

        boolean enabled = config.enabled;

        Map<String, Object> payload = config.payload.toMap();
        Map<String, String> extras = config.extras;

        return new MediationRewardedAdapter(adUnitId, id, enabled, finalPriority, extras, payload, adFilterList, appServices, adPlacement, new AppServicesWrapper(appServices), AdNetworkKey.of(getAdNetworkId()), AdNetworkMeta.of(getAdNetworkId()), config.getPrice());
    }

    public AdAdapter createMediationNativeAdapter(AdPlacement adPlacement, @NonNull AdAdapterConfig config, @NonNull AdDefaults defaults, List<AdFilter> adFilterList) {
        String id = config.id;
        String adUnitId = config.adUnitId;

        Integer priority = config.priority;
        int finalPriority = priority != null ? priority : defaults.priority;

        boolean enabled = config.enabled;

        Map<String, Object> payload = config.payload.toMap();
        Map<String, String> extras = config.extras;

        return new MediationNativeAdapter(adUnitId, id, enabled, finalPriority, extras, payload, adFilterList, appServices, adPlacement, new AppServicesWrapper(appServices), AdNetworkKey.of(getAdNetworkId()), AdNetworkMeta.of(getAdNetworkId()), config.getPrice());
    }

    public AdAdapter createMediationMrecAdapter(AdPlacement adPlacement, @NonNull AdAdapterConfig config, @NonNull AdDefaults defaults, List<AdFilter> adFilterList) {
        String id = config.id;
        String adUnitId = config.adUnitId;

        Integer priority = config.priority;
        int finalPriority = priority != null ? priority : defaults.priority;

        boolean enabled = config.enabled;

        Map<String, Object> payload = config.payload.toMap();
        Map<String, String> extras = config.extras;

        // Follows the MrecAdapter argument order, not that of the other mediation adapters.
        return new MediationMrecAdapter(config.getPrice(), finalPriority, new AppServicesWrapper(appServices), adPlacement, adUnitId, id, adFilterList, extras, payload, appServices, enabled);
    }

    /**
     * Copies two settings from the config onto its external parameters object so they travel with
     * the config into adapter construction.
     */
    private void updateExternalParameters(AdAdapterConfig config) {
        // A null price target is skipped, leaving any value the external parameters already hold.
        if (config.priceTarget != null) {
            config.getExternalParameters().setPriceTarget(config.priceTarget);
        }
        // Only a true flag is written; with false nothing is set, so the external parameters keep
        // their earlier value.
        if (config.dataSharingAllowed) {
            config.getExternalParameters().setDataSharingAllowed(config.dataSharingAllowed);
        }
    }
}
