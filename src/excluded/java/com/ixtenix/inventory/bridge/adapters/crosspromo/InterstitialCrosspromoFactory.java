/*
 * Creates crosspromo interstitial adapters for the inventory system and reports which ad type,
 * implementation and SDK they serve. Each create call builds a fresh adapter that shares the
 * single game engine controller given to this factory, while placements and payload are passed
 * through per call.
 */
package com.ixtenix.inventory.bridge.adapters.crosspromo;

import com.ixtenix.inventory.api.adapter.AdProviderProxy;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.bridge.GameEngineLifecycleController;

import java.util.Map;

public class InterstitialCrosspromoFactory implements AdProviderProxyFactory {
    private static final String IMPLEMENTATION_ID = "DEFAULT";
    private static final String SDK_ID = "Outfit7";
    private GameEngineLifecycleController gameEngineLifecycleController;

    public InterstitialCrosspromoFactory(GameEngineLifecycleController gameEngineLifecycleController) {
        this.gameEngineLifecycleController = gameEngineLifecycleController;
    }

    @Override
    public AdProviderProxy create(Map<String, String> placements, Map<String, Object> payload) {
        return new InterstitialCrosspromoAdapter(gameEngineLifecycleController, placements, payload);
    }

    @Override
    public AdTypes getAdType() {
        // Fixed to INTERSTITIAL, matching the full-page adapter that create returns.
        return AdTypes.INTERSTITIAL;
    }

    @Override
    public String getImplementationId() {
        return IMPLEMENTATION_ID;
    }

    @Override
    public String getSdkId() {
        return SDK_ID;
    }
}
