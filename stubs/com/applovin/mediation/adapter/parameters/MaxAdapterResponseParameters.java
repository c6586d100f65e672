// Stand-in for the AppLovin MAX mediation adapter API; only the members this project calls.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterResponseParameters {
    /** The network's placement id of the ad to load. */
    String getThirdPartyAdPlacementId();
}
