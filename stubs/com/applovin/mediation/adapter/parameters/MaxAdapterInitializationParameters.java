// Stand-in for the AppLovin MAX mediation adapter API; only the members this project calls.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public interface MaxAdapterInitializationParameters {
    /** The custom parameters set for the network in the MAX dashboard. */
    Bundle getCustomParameters();
}
