/*
 * Builds ad adapters for one ad network from per-adapter and selector-wide configuration. The ad
 * type string decides which of three adapter kinds is built. For each request, createAdapter first
 * builds the filter list and the error mapper, then hands them to the matching create method. That
 * method fills in any timing value left null in the adapter config from the selector config. It
 * then adds a fresh callback dispatcher, the proxy from SuperawesomeProxy.getInstance() and the
 * shared appServices.
 */
package com.ixtenix.inventory.navidad.adapters.superawesome;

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
 * Stateless apart from the two constructor dependencies, so one instance can serve many
 * createAdapter calls.
 */
public class SuperawesomeAdAdapterFactory extends BaseAdAdapterFactory {

    /**
     * Passed to the filter factory, to every adapter and to every callback dispatcher this factory
     * creates.
     */
    private AppServices appServices;
    private AdAdapterFilterFactory filterFactory;

    public SuperawesomeAdAdapterFactory(AppServices appServices, AdAdapterFilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    /**
     * Each call returns a new set holding only DEFAULT; the double-brace form makes it an
     * anonymous HashSet subclass.
     */
    @Override
    public Set<AdAdapterFactoryImpls> getFactoryImplementations() {
        return new HashSet<AdAdapterFactoryImpls>() {{
            add(AdAdapterFactoryImpls.DEFAULT);
        }};
    }

    /**
     * Returns null for any adType other than "banner", "interstitial" or "video", so callers must
     * handle a null adapter; a null adType throws NullPointerException from the string switch.
     */
    @Override
    public AdAdapter createAdapter(String adType,
                                   TaskExecutorService taskExecutorService,
                                   NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                   NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                   AdAdapterFactoryCustomParameters customParameters) {
        // Filters are built again on every call from this adapter's config, so adapters never
        // share a filter list.
        List<AdapterFilter> filters = filterFactory.createInstanceList(adAdapterConfig, appServices);
        AdAdapterErrorMapper errorMapper = retrieveErrorMapper();
        // Derived from the mapper just built, so it is null unless that mapper also implements the
        // show-error interface.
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
                        showErrorMapper, customParameters);
                break;
            case "interstitial":
                adapter = createInterstitialAdapter(
                        taskExecutorService,
                        adAdapterConfig,
                        adSelectorConfig,
                        filters,
                        errorMapper,
                        showErrorMapper, customParameters);
                break;
            case "video":
                adapter = createRewardedAdapter(
                        taskExecutorService,
                        adAdapterConfig,
                        adSelectorConfig,
                        filters,
                        errorMapper,
                        showErrorMapper, customParameters);
                break;
            default:
                break;
        }
        return adapter;
    }

    @Override
    public AdAdapterErrorMapper retrieveErrorMapper() {
        // A new mapper is returned on each call, and createAdapter calls this once per adapter.
        return new SuperawesomeErrorMapper();
    }

    private AdAdapterShowErrorMapper retrieveShowErrorMapper(AdAdapterErrorMapper errorMapper) {
        // An instanceof check plus cast, so one object can serve both error roles; otherwise show
        // errors get no mapper.
        return (errorMapper instanceof AdAdapterShowErrorMapper) ? (AdAdapterShowErrorMapper) errorMapper : null;
    }

    /**
     * Each of the three timing values prefers the adapter config and falls back to the selector
     * config only when the adapter value is null. For example, with an adapter load timeout of
     * null and a selector timeout of 10, the adapter gets 10; with an adapter timeout of 5 it gets
     * 5, whatever the selector says.
     */
    public AdAdapter createBannerAdapter(TaskExecutorService taskExecutorService,
                                         NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                         NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                         List<AdapterFilter> adapterFilters,
                                         AdAdapterErrorMapper errorMapper,
                                         AdAdapterShowErrorMapper showErrorMapper,
                                         AdAdapterFactoryCustomParameters customParameters) {
        SuperawesomeBannerAdapter adapter;
        // The argument order must match the banner adapter constructor: the three timing values
        // come right after isIba, and placement and ext come after the dispatcher.
        adapter = new SuperawesomeBannerAdapter(adAdapterConfig.getAdProviderId(),
                adAdapterConfig.getSdkId(),
                adAdapterConfig.isIba(),
                (adAdapterConfig.getAdapterLoadTimeoutSecs() != null ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs()),
                (adAdapterConfig.getBannerReloadIntervalSecs() != null ? adAdapterConfig.getBannerReloadIntervalSecs() : adSelectorConfig.getBannerReloadIntervalSecs()),
                (adAdapterConfig.getBannerRefreshIntervalSecs() != null ? adAdapterConfig.getBannerRefreshIntervalSecs() : adSelectorConfig.getBannerRefreshIntervalSecs()),
                adapterFilters,
                appServices,
                taskExecutorService,
                errorMapper,
                new BaseAdAdapterCallbackDispatcher(appServices),
                adAdapterConfig.getPlacement(),
                adAdapterConfig.getExt(),
                SuperawesomeProxy.getInstance(),
                adAdapterConfig.getScore());
        return adapter;
    }

    /**
     * Unlike the banner path, only the load timeout is resolved; the banner reload and refresh
     * intervals do not apply to this adapter.
     */
    public AdAdapter createInterstitialAdapter(TaskExecutorService taskExecutorService,
                                               NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                               NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                               List<AdapterFilter> adapterFilters,
                                               AdAdapterErrorMapper errorMapper,
                                               AdAdapterShowErrorMapper showErrorMapper,
                                               AdAdapterFactoryCustomParameters customParameters) {
        SuperawesomeInterstitialAdapter adapter;
        // Each adapter gets its own BaseAdAdapterCallbackDispatcher, built from the same
        // appServices.
        adapter = new SuperawesomeInterstitialAdapter(adAdapterConfig.getAdProviderId(),
                adAdapterConfig.getSdkId(),
                adAdapterConfig.isIba(),
                (adAdapterConfig.getAdapterLoadTimeoutSecs() != null ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs()),
                adapterFilters,
                appServices,
                taskExecutorService,
                errorMapper,
                new BaseAdAdapterCallbackDispatcher(appServices),
                adAdapterConfig.getPlacement(),
                adAdapterConfig.getExt(),
                SuperawesomeProxy.getInstance(),
                adAdapterConfig.getScore());
        return adapter;
    }

    /**
     * Reached from createAdapter for the "video" ad type; the load timeout fallback works as in
     * the banner method.
     */
    public AdAdapter createRewardedAdapter(TaskExecutorService taskExecutorService,
                                           NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                           NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                           List<AdapterFilter> adapterFilters,
                                           AdAdapterErrorMapper errorMapper,
                                           AdAdapterShowErrorMapper showErrorMapper,
                                           AdAdapterFactoryCustomParameters customParameters) {
        SuperawesomeRewardedAdapter adapter;
        adapter = new SuperawesomeRewardedAdapter(adAdapterConfig.getAdProviderId(),
                adAdapterConfig.getSdkId(),
                adAdapterConfig.isIba(),
                (adAdapterConfig.getAdapterLoadTimeoutSecs() != null ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs()),
                adapterFilters,
                appServices,
                taskExecutorService,
                errorMapper,
                new BaseAdAdapterCallbackDispatcher(appServices),
                adAdapterConfig.getPlacement(),
                adAdapterConfig.getExt(),
                SuperawesomeProxy.getInstance(),
                adAdapterConfig.getScore());
        return adapter;
    }

    /**
     * Fixed identifier for this network; it is the same for every adapter this factory builds.
     */
    @Override
    public String getAdNetworkId() {
        return "SuperAwesome";
    }
}
