/*
 * Builds ironSource mediation adapters for the ad selector, mapping an ad type string and
 * per-adapter config to a banner, offline banner, rewarded or interstitial adapter, or to null for
 * any other type. The config's factory implementation value only affects banners: OFFLINE selects
 * the offline banner, and anything else selects the mediation banner. Non-offline adapters get the
 * proxy from IronSourceMediationProxy.getInstance, given the property-change support from the
 * custom factory parameters, plus the IBA configurator instance. Every adapter receives a fresh
 * filter list, error mapper and callback dispatcher.
 */
package com.ixtenix.inventory.navidad.adapters.ironsource;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.BaseAdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdAdapterShowErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFactoryCustomParameters;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFilterFactory;
import com.ixtenix.inventory.navidad.core.factories.BaseAdAdapterFactory;
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IronSourceMediationAdAdapterFactory extends BaseAdAdapterFactory {
    private AppServices appServices;
    private AdAdapterFilterFactory filterFactory;

    /**
     * appServices is passed to every adapter and dispatcher created here, and filterFactory builds
     * a new filter list on each createAdapter call.
     */
    public IronSourceMediationAdAdapterFactory(AppServices appServices, AdAdapterFilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    @Override
    public Set<AdAdapterFactoryImpls> getFactoryImplementations() {
        // Each call returns a fresh set holding both mediation and offline, the two implementation
        // values that createAdapter distinguishes for banners.
        return new HashSet<AdAdapterFactoryImpls>() {{
            add(AdAdapterFactoryImpls.MEDIATION);
            add(AdAdapterFactoryImpls.OFFLINE);
        }};
    }

    @Override
    public AdAdapter createAdapter(String adType, TaskExecutorService executorService, NavidAdConfig.AdAdapterConfig adapterConfig, NavidAdConfig.AdSelectorConfig adSelectorConfig, AdAdapterFactoryCustomParameters factoryParameters) {

        List<AdapterFilter> adapterFilters = filterFactory.createInstanceList(adapterConfig, appServices);
        AdAdapterErrorMapper errorMapper = retrieveErrorMapper();
        AdAdapterShowErrorMapper showErrorMapper = retrieveShowErrorMapper(errorMapper);
        // This is converted before the switch, although only the banner branch reads it. A video
        // or interstitial config marked OFFLINE still gets the regular mediation adapter.
        AdAdapterFactoryImpls implType = AdAdapterFactoryImpls.convertFromBeToType(adapterConfig.getFactoryImplementation());

        // adType must be non-null, because a null String in a switch throws NullPointerException.
        // Each case returns directly, so there is no fall-through between types.
        switch (adType) {
            case "banner":
                // Calling equals on the constant does not throw when the conversion yields null,
                // and a null implType takes the mediation banner branch.
                if (AdAdapterFactoryImpls.OFFLINE.equals(implType)) {
                    // The offline path never reads factoryParameters or the show-error mapper,
                    // whereas the other branches call a method on factoryParameters.
                    return createOfflineBannerAdapter(executorService, adapterConfig, adSelectorConfig, adapterFilters, errorMapper);
                } else {
                    return createBannerAdapter(executorService, adapterConfig, adSelectorConfig, adapterFilters, errorMapper, showErrorMapper, factoryParameters);
                }

            case "video":
                return createRewardedAdapter(executorService, adapterConfig, adSelectorConfig, adapterFilters, errorMapper, showErrorMapper, factoryParameters);

            case "interstitial":
                return createInterstitialAdapter(executorService, adapterConfig, adSelectorConfig, adapterFilters, errorMapper, showErrorMapper, factoryParameters);

            default:
                // Unsupported ad types yield null, so callers receive no adapter for them.
                return null;
        }
    }

    @Override
    public AdAdapterErrorMapper retrieveErrorMapper() {
        return new IronSourceMediationErrorMapper();
    }

    /**
     * Reuses the load-error mapper as the show-error mapper when it implements both interfaces,
     * and returns null otherwise.
     */
    private AdAdapterShowErrorMapper retrieveShowErrorMapper(AdAdapterErrorMapper errorMapper) {
        AdAdapterShowErrorMapper showErrorMapper = null;
        if (errorMapper instanceof AdAdapterShowErrorMapper) {
            showErrorMapper = (AdAdapterShowErrorMapper) errorMapper;
        }

        return showErrorMapper;
    }

    public AdAdapter createInterstitialAdapter(TaskExecutorService executorService, NavidAdConfig.AdAdapterConfig adapterConfig, NavidAdConfig.AdSelectorConfig adSelectorConfig, List<AdapterFilter> filters, AdAdapterErrorMapper errorMapper, AdAdapterShowErrorMapper showErrorMapper, AdAdapterFactoryCustomParameters factoryParameters) {
        // The load timeout comes from the adapter config when non-null, else from the selector
        // config. The proxy lookup reads property-change support from factoryParameters, so
        // factoryParameters must be non-null on this path.
        IronSourceMediationInterstitialAdapter result = new IronSourceMediationInterstitialAdapter(
                adapterConfig.getAdProviderId(), adapterConfig.getSdkId(), adapterConfig.isIba(),
                adapterConfig.getAdapterLoadTimeoutSecs() != null ? adapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
                adapterConfig.getPlacement(), adapterConfig.getExt(), filters, appServices, executorService, errorMapper,
                new BaseAdAdapterCallbackDispatcher(appServices), IronSourceMediationProxy.getInstance(factoryParameters.getPropertyChangeSupport()),
                IronSourceMediationIbaConfigurator.getInstance(), adapterConfig.getScore());
        return result;
    }

    public AdAdapter createRewardedAdapter(TaskExecutorService executorService, NavidAdConfig.AdAdapterConfig adapterConfig, NavidAdConfig.AdSelectorConfig adSelectorConfig, List<AdapterFilter> filters, AdAdapterErrorMapper errorMapper, AdAdapterShowErrorMapper showErrorMapper, AdAdapterFactoryCustomParameters factoryParameters) {
        // Takes the same arguments and fallback as the interstitial adapter; only the constructed
        // class differs.
        IronSourceMediationRewardedAdapter result = new IronSourceMediationRewardedAdapter(
                adapterConfig.getAdProviderId(), adapterConfig.getSdkId(), adapterConfig.isIba(),
                adapterConfig.getAdapterLoadTimeoutSecs() != null ? adapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
                adapterConfig.getPlacement(), adapterConfig.getExt(), filters, appServices, executorService, errorMapper,
                new BaseAdAdapterCallbackDispatcher(appServices), IronSourceMediationProxy.getInstance(factoryParameters.getPropertyChangeSupport()),
                IronSourceMediationIbaConfigurator.getInstance(), adapterConfig.getScore());
        return result;
    }

    private AdAdapter createBannerAdapter(TaskExecutorService executorService, NavidAdConfig.AdAdapterConfig adapterConfig, NavidAdConfig.AdSelectorConfig adSelectorConfig, List<AdapterFilter> filters, AdAdapterErrorMapper errorMapper, AdAdapterShowErrorMapper showErrorMapper, AdAdapterFactoryCustomParameters factoryParameters) {
        // Each of the three timing values falls back on its own. For example, adapter timeout 10
        // with reload and refresh null, and selector reload 30 and refresh 60, gives 10, 30 and
        // 60.
        IronSourceMediationBannerAdapter result = new IronSourceMediationBannerAdapter(
                adapterConfig.getAdProviderId(), adapterConfig.getSdkId(), adapterConfig.isIba(),
                adapterConfig.getAdapterLoadTimeoutSecs() != null ? adapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
                adapterConfig.getBannerReloadIntervalSecs() != null ? adapterConfig.getBannerReloadIntervalSecs() : adSelectorConfig.getBannerReloadIntervalSecs(),
                adapterConfig.getBannerRefreshIntervalSecs() != null ? adapterConfig.getBannerRefreshIntervalSecs() : adSelectorConfig.getBannerRefreshIntervalSecs(),
                adapterConfig.getPlacement(), adapterConfig.getExt(), filters, appServices,
                executorService, errorMapper, new BaseAdAdapterCallbackDispatcher(appServices),
                IronSourceMediationProxy.getInstance(factoryParameters.getPropertyChangeSupport()),
                IronSourceMediationIbaConfigurator.getInstance(), adapterConfig.getScore());
        return result;
    }

    private AdAdapter createOfflineBannerAdapter(TaskExecutorService executorService, NavidAdConfig.AdAdapterConfig adapterConfig, NavidAdConfig.AdSelectorConfig adSelectorConfig, List<AdapterFilter> filters, AdAdapterErrorMapper errorMapper) {
        // Unlike the mediation banner, the offline banner receives no placement map, proxy or IBA
        // configurator, only the ext payload, filters and shared services.
        IronSourceMediationOfflineBannerAdapter result = new IronSourceMediationOfflineBannerAdapter(
                adapterConfig.getAdProviderId(), adapterConfig.getSdkId(), adapterConfig.isIba(),
                adapterConfig.getAdapterLoadTimeoutSecs() != null ? adapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
                adapterConfig.getBannerReloadIntervalSecs() != null ? adapterConfig.getBannerReloadIntervalSecs() : adSelectorConfig.getBannerReloadIntervalSecs(),
                adapterConfig.getBannerRefreshIntervalSecs() != null ? adapterConfig.getBannerRefreshIntervalSecs() : adSelectorConfig.getBannerRefreshIntervalSecs(),
                adapterConfig.getExt(), filters, appServices,
                executorService, errorMapper, new BaseAdAdapterCallbackDispatcher(appServices), adapterConfig.getScore());
        return result;

    }

    @Override
    public String getAdNetworkId() {
        // The network id reported for this factory is a fixed literal that does not match the
        // class name.
        return "SupersonicAds";
    }
}
