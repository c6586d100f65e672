/*
 * Banner adapter for the IronSource network that passes every constructor argument unchanged to
 * OfflineBannerAdapter and overrides only two answers: which stored result states count as loaded,
 * and whether the ad is offline.
 */
package com.ixtenix.inventory.navidad.adapters.ironsource;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.offline.OfflineBannerAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 *	Offline adapter to show Banner
 */

class IronSourceMediationOfflineBannerAdapter extends OfflineBannerAdapter {
    /**
     * The offline banner width and height are passed through to the base class together with the
     * raw parameters map, without being parsed here.
     */
    public IronSourceMediationOfflineBannerAdapter(String adUnitId,
                                                   String adNetworkName,
                                                   boolean isIba,
                                                   int timeoutSeconds,
                                                   int offlineBannerWidth,
                                                   int offlineBannerHeight,
                                                   Map<String, Object> parameters,
                                                   List<AdapterFilter> filters,
                                                   AppServices appServices,
                                                   TaskExecutorService taskExecutorService,
                                                   AdAdapterErrorMapper errorMapper,
                                                   AdAdapterCallbackDispatcher mainThreadDispatcher,
                                                   double nativeAdajustableECPMParam) {

        super(adUnitId,
                adNetworkName,
                isIba,
                timeoutSeconds,
                offlineBannerWidth,
                offlineBannerHeight,
                parameters,
                filters,
                appServices,
                taskExecutorService,
                errorMapper,
                mainThreadDispatcher,
                nativeAdajustableECPMParam);
    }

    /**
     * A stored ad unit counts as loaded when its state is READY, DISPLAYED or ENDING; any other
     * state does not. Arrays.asList returns a fixed-size list, so callers cannot add or remove
     * entries.
     */
    @Override
    public List<AdUnitResultStates> getStorageLoadedStates() {
        return Arrays.asList(
                AdUnitResultStates.READY,
                AdUnitResultStates.DISPLAYED,
                AdUnitResultStates.ENDING);
    }

    /**
     * Returns false whatever the base class would report, so any check on isOfflineAd treats this
     * adapter as not offline.
     */
    @Override
    public boolean isOfflineAd() {
        return false;
    }
}
