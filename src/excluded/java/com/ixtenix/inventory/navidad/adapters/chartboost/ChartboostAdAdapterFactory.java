/*
 * Builds Chartboost ad adapters for the ad selector. createAdapter turns an ad type string and
 * per-adapter config into a banner, rewarded or interstitial adapter, and returns null for any
 * other type. Each call makes a fresh filter list, error mapper and callback dispatcher. The
 * Chartboost proxy and IBA configurator come from shared getInstance calls. Timeout and banner
 * interval values come from the adapter config when set, otherwise from the selector-wide config.
 */
package com.ixtenix.inventory.navidad.adapters.chartboost;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChartboostAdAdapterFactory extends BaseAdAdapterFactory {
	protected final Logger LOGGER = LoggerFactory.getLogger("navidad");
	private String AD_NETWORK_ID = "Chartboost";

	private AppServices appServices;
	private AdAdapterFilterFactory filterFactory;

	/**
	 * Both dependencies are kept for the factory's lifetime. appServices goes to every adapter and
	 * dispatcher built here, and filterFactory is called once per createAdapter.
	 */
	public ChartboostAdAdapterFactory(AppServices appServices, AdAdapterFilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }
	
	@Override
	public Set<AdAdapterFactoryImpls> getFactoryImplementations() {
		// Double-brace initialisation builds a new anonymous HashSet subclass on every call, so
		// each caller gets its own one-element set.
		return new HashSet<AdAdapterFactoryImpls>() {{
			add(AdAdapterFactoryImpls.DEFAULT);
		}};
	}

	@Override
	public AdAdapter createAdapter(
			String adType,
			TaskExecutorService executorService,
			NavidAdConfig.AdAdapterConfig adapterConfig,
			NavidAdConfig.AdSelectorConfig adSelectorConfig,
			AdAdapterFactoryCustomParameters factoryParameters) {

		
		// Filters and mappers are built per call, so no two adapters share filter or mapper
		// instances.
		List<AdapterFilter> adapterFilters = filterFactory.createInstanceList(adapterConfig, appServices);
		AdAdapterErrorMapper errorMapper = retrieveErrorMapper();
        // This is null when the Chartboost mapper does not also implement the show-error
        // interface, and that null is passed to video and interstitial adapters.
        AdAdapterShowErrorMapper showErrorMapper = retrieveShowErrorMapper(errorMapper);

		AdAdapter adapter = null;
		
		// adType must be non-null, because a switch on a null String throws NullPointerException.
		// Matching is exact and case-sensitive, so "Banner" reaches default and the method returns
		// null.
		switch (adType) {
			case "banner":
				// Banners use their own mapper for both load and show errors
				AdAdapterErrorMapper bannerErrorMapper = new ChartboostBannerErrorMapper();
				// Unlike retrieveShowErrorMapper, there is no instanceof check here, so this cast
				// throws ClassCastException if the banner mapper does not implement the show-error
				// interface.
				AdAdapterShowErrorMapper bannerShowErrorMapper = (AdAdapterShowErrorMapper)bannerErrorMapper;
				adapter = createBannerAdapter(executorService, adapterConfig, adSelectorConfig, adapterFilters, bannerErrorMapper, bannerShowErrorMapper, factoryParameters);
				break;

			case "video":
                adapter = createRewardedAdapter(executorService, adapterConfig, adSelectorConfig, adapterFilters, errorMapper, showErrorMapper, factoryParameters);
                break;

			case "interstitial":
                adapter = createInterstitialAdapter(executorService, adapterConfig, adSelectorConfig, adapterFilters, errorMapper, showErrorMapper, factoryParameters);
                break;

			default:
				break;
		}

		return adapter;
	}

	@Override
	public AdAdapterErrorMapper retrieveErrorMapper() {
		return new ChartboostErrorMapper();
	}
	
	private AdAdapterShowErrorMapper retrieveShowErrorMapper(AdAdapterErrorMapper errorMapper) {
        AdAdapterShowErrorMapper showErrorMapper = null;
        if ( errorMapper instanceof AdAdapterShowErrorMapper ) {
            showErrorMapper = (AdAdapterShowErrorMapper) errorMapper;
        }
        
        return showErrorMapper;
    }

	public AdAdapter createBannerAdapter(TaskExecutorService executorService, NavidAdConfig.AdAdapterConfig adapterConfig, NavidAdConfig.AdSelectorConfig adSelectorConfig, List<AdapterFilter> filters, AdAdapterErrorMapper errorMapper, AdAdapterShowErrorMapper showErrorMapper, AdAdapterFactoryCustomParameters factoryParameters) {
		// Each numeric setting prefers the adapter's own value and falls back to the selector
		// default only when it is null. For example, an adapter reload interval of null with a
		// selector value of 60 yields 60, while an adapter value of 15 is used instead of 60.
		ChartboostBannerAdapter result = new ChartboostBannerAdapter(adapterConfig.getAdProviderId(),
				adapterConfig.getSdkId(), adapterConfig.isIba(),
				adapterConfig.getAdapterLoadTimeoutSecs() != null ? adapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
				adapterConfig.getBannerReloadIntervalSecs() != null ? adapterConfig.getBannerReloadIntervalSecs() : adSelectorConfig.getBannerReloadIntervalSecs(),
				adapterConfig.getBannerRefreshIntervalSecs() != null ? adapterConfig.getBannerRefreshIntervalSecs() : adSelectorConfig.getBannerRefreshIntervalSecs(),
				filters,
				appServices,
				executorService,
				errorMapper,
				showErrorMapper,
				new BaseAdAdapterCallbackDispatcher(appServices), adapterConfig.getPlacement(),
				adapterConfig.getExt(), ChartboostProxy.getInstance(), ChartboostIbaConfigurator.getInstance(),
				adapterConfig.getScore());
		return result;		
	}
	
	public AdAdapter createInterstitialAdapter(TaskExecutorService executorService, NavidAdConfig.AdAdapterConfig adapterConfig, NavidAdConfig.AdSelectorConfig adSelectorConfig, List<AdapterFilter> filters, AdAdapterErrorMapper errorMapper, AdAdapterShowErrorMapper showErrorMapper, AdAdapterFactoryCustomParameters factoryParameters) {
		// The load timeout uses the same fallback as the banner path. Interstitials take no reload
		// or refresh intervals, and here placement and ext come before the filters, unlike in the
		// banner constructor.
		ChartboostInterstitialAdapter result = new ChartboostInterstitialAdapter(adapterConfig.getAdProviderId(),
				adapterConfig.getSdkId(), adapterConfig.isIba(),
				adapterConfig.getAdapterLoadTimeoutSecs() != null ? adapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
				adapterConfig.getPlacement(),
				adapterConfig.getExt(), filters, appServices, executorService, errorMapper, showErrorMapper, new BaseAdAdapterCallbackDispatcher(appServices), ChartboostProxy.getInstance(), ChartboostIbaConfigurator.getInstance(), adapterConfig.getScore());
		return result;
	}

	public AdAdapter createRewardedAdapter(TaskExecutorService executorService, NavidAdConfig.AdAdapterConfig adapterConfig, NavidAdConfig.AdSelectorConfig adSelectorConfig, List<AdapterFilter> filters, AdAdapterErrorMapper errorMapper, AdAdapterShowErrorMapper showErrorMapper, AdAdapterFactoryCustomParameters factoryParameters) {
		// The argument order matches the interstitial constructor; only the adapter class differs.
		ChartboostRewardedAdapter result = new ChartboostRewardedAdapter(adapterConfig.getAdProviderId(),
				adapterConfig.getSdkId(), adapterConfig.isIba(),
				adapterConfig.getAdapterLoadTimeoutSecs() != null ? adapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
				adapterConfig.getPlacement(),
				adapterConfig.getExt(), filters, appServices, executorService, errorMapper, showErrorMapper, new BaseAdAdapterCallbackDispatcher(appServices), ChartboostProxy.getInstance(), ChartboostIbaConfigurator.getInstance(), adapterConfig.getScore());
		return result;
	}
	
	@Override
	public String getAdNetworkId() {
		// Returns the value from the field initialiser, which nothing in this class reassigns.
		return AD_NETWORK_ID;
	}

}
