/*
 * Registry of ad provider proxy factories, kept in one map per ad type and keyed by the pair of
 * SDK id and implementation id. Registration picks the map from the factory's own reported ad
 * type, and lookups pick it from the requested type. A factory is therefore found only under the
 * type it reported at registration.
 */
package com.ixtenix.inventory.bridge.services;

import androidx.core.util.Pair;

import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.api.o7.AdProviderService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternalAdapterServiceImpl implements AdProviderService {

    /**
     * Pair keys compare both members, so the same SDK id with a different implementation id gets
     * its own entry.
     */
    private Map<Pair<String, String>, AdProviderProxyFactory> bannerProxyProviders = new HashMap<>();
    private Map<Pair<String, String>, AdProviderProxyFactory> interstitialProxyProviders = new HashMap<>();
    private Map<Pair<String, String>, AdProviderProxyFactory> rewardedProxyProviders = new HashMap<>();
    private Map<Pair<String, String>, AdProviderProxyFactory> nativeProxyProviders = new HashMap<>();
    private Map<Pair<String, String>, AdProviderProxyFactory> splashProxyProviders = new HashMap<>();


    @Override
    public void addExternalSdkFactory(AdProviderProxyFactory adProviderProxyFactory) {
        Pair<String, String> pair = new Pair<>(adProviderProxyFactory.getSdkId(), adProviderProxyFactory.getImplementationId());
        // Registering a second factory with the same ad type, SDK id and implementation id
        // replaces the first one.
        getList(adProviderProxyFactory.getAdType()).put(pair, adProviderProxyFactory);
    }

    @Override
    public AdProviderProxyFactory retrieveExternalSdkFactories(String sdkId, AdTypes adType, String implementationId) {
        Pair<String, String> pair = new Pair<>(sdkId, implementationId);
        return getList(adType).get(pair);
    }

    @Override
    public List<AdProviderProxyFactory> retrieveExternalSdkFactories(AdTypes adType) {
        // Returns a new list, so callers can change it without touching the registry. The order
        // follows HashMap iteration and is not fixed.
        return new ArrayList<>(getList(adType).values());
    }

    private Map<Pair<String, String>, AdProviderProxyFactory> getList(AdTypes adType) {
        switch (adType) {
            case BANNER:
                return bannerProxyProviders;
            case INTERSTITIAL:
                return interstitialProxyProviders;
            case REWARDED:
                return rewardedProxyProviders;
            case NATIVE:
                return nativeProxyProviders;
            case SPLASH:
                return splashProxyProviders;
            default:
                // An ad type other than the five handled here throws, for registration and for
                // both lookups alike.
                throw new UnsupportedOperationException();
        }
    }
}
