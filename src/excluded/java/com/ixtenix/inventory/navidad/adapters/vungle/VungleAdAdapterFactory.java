/*
 * Builds ad adapters for one ad network, with four adapter kinds chosen by the ad type string.
 * createAdapter builds the filter list, the error mapper and an optional show-error view of that
 * mapper once per call. It passes them to one create method per kind. Each method resolves the
 * load timeout, and for banners also the reload and refresh intervals, by using the adapter config
 * value when it is non-null and the selector config value otherwise. Unlike some sibling
 * factories, every adapter here also receives the show-error mapper, so the result of
 * retrieveShowErrorMapper reaches the adapter.
 */
package com.ixtenix.inventory.navidad.adapters.vungle;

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

/**
 * Holds only its two constructor dependencies, so repeated createAdapter calls don't interfere
 * with each other.
 */
public class VungleAdAdapterFactory extends BaseAdAdapterFactory {

    /**
     * Shared by the filter factory, every adapter built here and each adapter's callback
     * dispatcher.
     */
    private AppServices appServices;
    /**
     * Called once per createAdapter call to build that adapter's filters from its own config.
     */
    private AdAdapterFilterFactory filterFactory;

    public VungleAdAdapterFactory(AppServices appServices, AdAdapterFilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    /**
     * Each call returns a new set holding only DEFAULT; the double-brace initializer makes it an
     * anonymous HashSet subclass.
     */
    @Override
    public Set<AdAdapterFactoryImpls> getFactoryImplementations() {
        return new HashSet<AdAdapterFactoryImpls>() {{
            add(AdAdapterFactoryImpls.DEFAULT);
        }};
    }

    /**
     * Supports "banner", "interstitial", "video" and "gamewall"; any other adType falls to default
     * and yields null, and a null adType throws NullPointerException in the string switch. The
     * "gamewall" type maps to the native adapter, not to any of the other three.
     */
    @Override
    public AdAdapter createAdapter(String adType,
                                   TaskExecutorService taskExecutorService,
                                   NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                   NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                   AdAdapterFactoryCustomParameters customParameters) {
        // A fresh list per call, so a filter's state never leaks between adapters.
        List<AdapterFilter> filters = filterFactory.createInstanceList(adAdapterConfig, appServices);
        AdAdapterErrorMapper errorMapper = retrieveErrorMapper();
        // Null when the mapper does not also implement AdAdapterShowErrorMapper; that null is then
        // passed into the adapter constructor as is.
        AdAdapterShowErrorMapper showErrorMapper = retrieveShowErrorMapper(errorMapper);
        AdAdapter adapter = null;
        switch (adType) {
            case "banner":
                adapter = createBannerAdapter(
                        taskExecutorService,
                        adAdapterConfig,
                        adSelectorConfig,
                        filters,
                        errorMapper,
                        showErrorMapper,
                        customParameters);
                break;
            case "interstitial":
                adapter = createInterstitialAdapter(
                        taskExecutorService,
                        adAdapterConfig,
                        adSelectorConfig,
                        filters,
                        errorMapper,
                        showErrorMapper,
                        customParameters);
                break;
            case "video":
                adapter = createRewardedAdapter(
                        taskExecutorService,
                        adAdapterConfig,
                        adSelectorConfig,
                        filters,
                        errorMapper,
                        showErrorMapper,
                        customParameters);
                break;
            case "gamewall":
                adapter = createNativeAdapter(
                        taskExecutorService,
                        adAdapterConfig,
                        adSelectorConfig,
                        filters,
                        errorMapper,
                        showErrorMapper,
                        customParameters);
                break;
            default:
                break;
        }
        return adapter;
    }

    @Override
    public AdAdapterErrorMapper retrieveErrorMapper() {
        // A new mapper is created on every call, so each adapter has its own instance.
        return new VungleErrorMapper();
    }

    private AdAdapterShowErrorMapper retrieveShowErrorMapper(AdAdapterErrorMapper errorMapper) {
        // One mapper object can fill both error roles through this instanceof check and cast;
        // otherwise null is returned.
        return (errorMapper instanceof AdAdapterShowErrorMapper) ? (AdAdapterShowErrorMapper) errorMapper : null;
    }

    /**
     * Resolves three timing values with the same rule: an adapter reload interval of null with a
     * selector interval of 60 gives 60, while an adapter value of 30 gives 30 no matter what the
     * selector holds.
     */
    public AdAdapter createBannerAdapter(TaskExecutorService taskExecutorService,
                                         NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                         NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                         List<AdapterFilter> adapterFilters,
                                         AdAdapterErrorMapper errorMapper,
                                         AdAdapterShowErrorMapper showErrorMapper,
                                         AdAdapterFactoryCustomParameters customParameters) {
        VungleBannerAdapter adapter;
        // Here placement comes right after the timing values and before the filters, and the proxy
        // comes before the dispatcher; the order must match this constructor.
        adapter = new VungleBannerAdapter(adAdapterConfig.getAdProviderId(),
                adAdapterConfig.getSdkId(),
                adAdapterConfig.isIba(),
                (adAdapterConfig.getAdapterLoadTimeoutSecs() != null ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs()),
                (adAdapterConfig.getBannerReloadIntervalSecs() != null ? adAdapterConfig.getBannerReloadIntervalSecs() : adSelectorConfig.getBannerReloadIntervalSecs()),
                (adAdapterConfig.getBannerRefreshIntervalSecs() != null ? adAdapterConfig.getBannerRefreshIntervalSecs() : adSelectorConfig.getBannerRefreshIntervalSecs()),
                adAdapterConfig.getPlacement(),
                adapterFilters,
                appServices,
                taskExecutorService,
                errorMapper,
                showErrorMapper,
                VungleProxy.getInstance(),
                new BaseAdAdapterCallbackDispatcher(appServices),
                adAdapterConfig.getScore());
        return adapter;
    }

    /**
     * Only the load timeout is resolved, since banner reload and refresh intervals don't apply to
     * this adapter.
     */
    public AdAdapter createInterstitialAdapter(TaskExecutorService taskExecutorService,
                                               NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                               NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                               List<AdapterFilter> adapterFilters,
                                               AdAdapterErrorMapper errorMapper,
                                               AdAdapterShowErrorMapper showErrorMapper,
                                               AdAdapterFactoryCustomParameters customParameters) {
        VungleInterstitialAdapter adapter;
        // Each adapter gets a new BaseAdAdapterCallbackDispatcher but the proxy returned by
        // VungleProxy.getInstance().
        adapter = new VungleInterstitialAdapter(adAdapterConfig.getAdProviderId(),
                adAdapterConfig.getSdkId(),
                adAdapterConfig.isIba(),
                (adAdapterConfig.getAdapterLoadTimeoutSecs() != null ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs()),
                adAdapterConfig.getPlacement(),
                adapterFilters,
                appServices,
                taskExecutorService,
                errorMapper,
                showErrorMapper,
                VungleProxy.getInstance(),
                new BaseAdAdapterCallbackDispatcher(appServices),
                adAdapterConfig.getScore());
        return adapter;
    }

    /**
     * Called from createAdapter for the "video" ad type, with the same load timeout fallback as
     * the other methods.
     */
    public AdAdapter createRewardedAdapter(TaskExecutorService taskExecutorService,
                                           NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                           NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                           List<AdapterFilter> adapterFilters,
                                           AdAdapterErrorMapper errorMapper,
                                           AdAdapterShowErrorMapper showErrorMapper,
                                           AdAdapterFactoryCustomParameters customParameters) {
        VungleRewardedAdapter adapter;
        adapter = new VungleRewardedAdapter(adAdapterConfig.getAdProviderId(),
                adAdapterConfig.getSdkId(),
                adAdapterConfig.isIba(),
                (adAdapterConfig.getAdapterLoadTimeoutSecs() != null ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs()),
                adAdapterConfig.getPlacement(),
                adapterFilters,
                appServices,
                taskExecutorService,
                errorMapper,
                showErrorMapper,
                VungleProxy.getInstance(),
                new BaseAdAdapterCallbackDispatcher(appServices),
                adAdapterConfig.getScore());
        return adapter;
    }

    /**
     * Called from createAdapter for the "gamewall" ad type; it takes the same inputs and timeout
     * fallback as the interstitial and rewarded methods.
     */
    public AdAdapter createNativeAdapter(TaskExecutorService taskExecutorService,
                                         NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                         NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                         List<AdapterFilter> adapterFilters,
                                         AdAdapterErrorMapper errorMapper,
                                         AdAdapterShowErrorMapper showErrorMapper,
                                         AdAdapterFactoryCustomParameters customParameters) {
        VungleNativeAdapter adapter;
        // Apart from the adapter class, the argument list is the same as for the interstitial and
        // rewarded adapters.
        adapter = new VungleNativeAdapter(adAdapterConfig.getAdProviderId(),
                adAdapterConfig.getSdkId(),
                adAdapterConfig.isIba(),
                (adAdapterConfig.getAdapterLoadTimeoutSecs() != null ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs()),
                adAdapterConfig.getPlacement(),
                adapterFilters,
                appServices,
                taskExecutorService,
                errorMapper,
                showErrorMapper,
                VungleProxy.getInstance(),
                new BaseAdAdapterCallbackDispatcher(appServices),
                adAdapterConfig.getScore());
        return adapter;
    }

    /**
     * Fixed identifier for this network; every adapter this factory creates shares it.
     */
    @Override
    public String getAdNetworkId() {
        return "Vungle";
    }
}
