/*
 * Builds ad adapters for one ad network from configuration. createAdapter creates the filter list,
 * error mapper and show-error mapper once, then picks a builder by ad type string. Each builder
 * passes the adapter config's ids, IBA flag, placement, ext and score to an adapter constructor.
 * For timing values it uses the adapter config and falls back to the selector config when the
 * adapter value is null. Every adapter gets a new callback dispatcher and proxy, plus the object
 * returned by AdmobIbaConfigurator.getInstance().
 */
package com.ixtenix.inventory.navidad.adapters.admob;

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

public class AdmobAdAdapterFactory extends BaseAdAdapterFactory {

    /**
     * Passed to the filter factory, to each callback dispatcher and to each adapter built here.
     */
    protected AppServices appServices;
    private AdAdapterFilterFactory filterFactory;

    public AdmobAdAdapterFactory(AppServices appServices, AdAdapterFilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    @Override
    public Set<AdAdapterFactoryImpls> getFactoryImplementations() {
        // Double-brace initialization makes an anonymous HashSet subclass holding only DEFAULT,
        // and a new set is returned on every call.
        return new HashSet<AdAdapterFactoryImpls>() {{
            add(AdAdapterFactoryImpls.DEFAULT);
        }};
    }

    @Override
    public AdAdapter createAdapter(String adType, TaskExecutorService taskExecutorService, NavidAdConfig.AdAdapterConfig adapterConfig, NavidAdConfig.AdSelectorConfig selectorConfig, AdAdapterFactoryCustomParameters adAdapterFactoryCustomParameters) {
        // Filters and mappers are built before the type is checked, so an unrecognised type still
        // creates them and then returns null.
        List<AdapterFilter> adapterFilterList = this.filterFactory.createInstanceList(adapterConfig, appServices);
        AdAdapterErrorMapper errorMapper = retrieveErrorMapper();
        // Holds the same object as the error mapper when that mapper implements the show
        // interface, and null otherwise. The builders receive it but pass it to no adapter
        // constructor.
        AdAdapterShowErrorMapper showErrorMapper = retrieveShowErrorMapper(errorMapper);
        // "banner" maps to banner, "interstitial" to interstitial, "video" to rewarded and
        // "gamewall" to native. Any other string, including one with different case, returns null,
        // and a null adType throws NullPointerException at the switch.
        switch (adType) {
            case "banner": {
                return createBannerAdapter(taskExecutorService, adapterConfig, selectorConfig, adapterFilterList, errorMapper, showErrorMapper, adAdapterFactoryCustomParameters);
            }
            case "interstitial": {
                return createInterstitialAdapter(taskExecutorService, adapterConfig, selectorConfig, adapterFilterList, errorMapper, showErrorMapper, adAdapterFactoryCustomParameters);
            }
            case "video": {
                return createRewardedAdapter(taskExecutorService, adapterConfig, selectorConfig, adapterFilterList, errorMapper, showErrorMapper, adAdapterFactoryCustomParameters);
            }
            case "gamewall": {
                return createNativeAdapter(taskExecutorService, adapterConfig, selectorConfig, adapterFilterList, errorMapper, showErrorMapper, adAdapterFactoryCustomParameters);
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public AdAdapterErrorMapper retrieveErrorMapper() {
        // A new mapper is created on each call, so each adapter built through createAdapter gets
        // its own.
        return new AdmobErrorMapper();
    }

    private AdAdapterShowErrorMapper retrieveShowErrorMapper(AdAdapterErrorMapper errorMapper) {
        return errorMapper instanceof AdAdapterShowErrorMapper ? (AdAdapterShowErrorMapper) errorMapper : null;
    }

    public AdAdapter createBannerAdapter(TaskExecutorService taskExecutorService, NavidAdConfig.AdAdapterConfig adapterConfig, NavidAdConfig.AdSelectorConfig selectorConfig, List<AdapterFilter> adapterFilterList,
                                         AdAdapterErrorMapper errorMapper, AdAdapterShowErrorMapper showErrorMapper, AdAdapterFactoryCustomParameters adAdapterFactoryCustomParameters) {
        // Banner is the only type that takes reload and refresh intervals, and each of the three
        // timing values falls back on its own. For example, an adapter load timeout of 10 with a
        // null reload interval uses 10 together with the selector's reload interval.
        return new AdmobBannerAdapter(
                adapterConfig.getAdProviderId(),
                adapterConfig.getSdkId(),
                adapterConfig.isIba(),
                adapterConfig.getAdapterLoadTimeoutSecs() != null ? adapterConfig.getAdapterLoadTimeoutSecs() : selectorConfig.getAdapterLoadTimeoutSecs(),
                adapterConfig.getBannerReloadIntervalSecs() != null ? adapterConfig.getBannerReloadIntervalSecs() : selectorConfig.getBannerReloadIntervalSecs(),
                adapterConfig.getBannerRefreshIntervalSecs() != null ? adapterConfig.getBannerRefreshIntervalSecs() : selectorConfig.getBannerRefreshIntervalSecs(),
                adapterConfig.getPlacement(),
                adapterConfig.getExt(),
                adapterFilterList,
                this.appServices,
                taskExecutorService,
                errorMapper,
                new BaseAdAdapterCallbackDispatcher(this.appServices),
                new AdmobProxy(),
                AdmobIbaConfigurator.getInstance(),
                adapterConfig.getScore()
        );
    }

    public AdAdapter createInterstitialAdapter(TaskExecutorService taskExecutorService, NavidAdConfig.AdAdapterConfig adapterConfig, NavidAdConfig.AdSelectorConfig selectorConfig, List<AdapterFilter> adapterFilterList,
                                               AdAdapterErrorMapper errorMapper, AdAdapterShowErrorMapper showErrorMapper, AdAdapterFactoryCustomParameters adAdapterFactoryCustomParameters) {
        // Same argument order as the banner builder without the two banner intervals. The load
        // timeout falls back to the selector config when the adapter config leaves it null.
        return new AdmobInterstitialAdapter(
                adapterConfig.getAdProviderId(),
                adapterConfig.getSdkId(),
                adapterConfig.isIba(),
                adapterConfig.getAdapterLoadTimeoutSecs() != null ? adapterConfig.getAdapterLoadTimeoutSecs() : selectorConfig.getAdapterLoadTimeoutSecs(),
                adapterConfig.getPlacement(),
                adapterConfig.getExt(),
                adapterFilterList,
                this.appServices,
                taskExecutorService,
                errorMapper,
                new BaseAdAdapterCallbackDispatcher(this.appServices),
                new AdmobProxy(),
                AdmobIbaConfigurator.getInstance(),
                adapterConfig.getScore()
        );
    }

    public AdAdapter createRewardedAdapter(TaskExecutorService taskExecutorService, NavidAdConfig.AdAdapterConfig adapterConfig, NavidAdConfig.AdSelectorConfig selectorConfig, List<AdapterFilter> adapterFilterList,
                                           AdAdapterErrorMapper errorMapper, AdAdapterShowErrorMapper showErrorMapper, AdAdapterFactoryCustomParameters adAdapterFactoryCustomParameters) {
        // Reached from the "video" type in createAdapter; the arguments match the interstitial
        // builder.
        return new AdmobRewardedAdapter(
                adapterConfig.getAdProviderId(),
                adapterConfig.getSdkId(),
                adapterConfig.isIba(),
                adapterConfig.getAdapterLoadTimeoutSecs() != null ? adapterConfig.getAdapterLoadTimeoutSecs() : selectorConfig.getAdapterLoadTimeoutSecs(),
                adapterConfig.getPlacement(),
                adapterConfig.getExt(),
                adapterFilterList,
                this.appServices,
                taskExecutorService,
                errorMapper,
                new BaseAdAdapterCallbackDispatcher(this.appServices),
                new AdmobProxy(),
                AdmobIbaConfigurator.getInstance(),
                adapterConfig.getScore()
        );
    }

    public AdAdapter createNativeAdapter(TaskExecutorService taskExecutorService, NavidAdConfig.AdAdapterConfig adapterConfig, NavidAdConfig.AdSelectorConfig selectorConfig, List<AdapterFilter> adapterFilterList,
                                         AdAdapterErrorMapper errorMapper, AdAdapterShowErrorMapper showErrorMapper, AdAdapterFactoryCustomParameters adAdapterFactoryCustomParameters) {
        // Reached from the "gamewall" type in createAdapter; the arguments match the interstitial
        // builder.
        return new AdmobNativeAdapter(
                adapterConfig.getAdProviderId(),
                adapterConfig.getSdkId(),
                adapterConfig.isIba(),
                adapterConfig.getAdapterLoadTimeoutSecs() != null ? adapterConfig.getAdapterLoadTimeoutSecs() : selectorConfig.getAdapterLoadTimeoutSecs(),
                adapterConfig.getPlacement(),
                adapterConfig.getExt(),
                adapterFilterList,
                this.appServices,
                taskExecutorService,
                errorMapper,
                new BaseAdAdapterCallbackDispatcher(this.appServices),
                new AdmobProxy(),
                AdmobIbaConfigurator.getInstance(),
                adapterConfig.getScore()
        );
    }

    @Override
    public String getAdNetworkId() {
        // Fixed network id string reported for every adapter this factory builds.
        return "AdMob";
    }
}
