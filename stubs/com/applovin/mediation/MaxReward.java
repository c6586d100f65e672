// Stand-in for the AppLovin MAX mediation adapter API; only the members this project calls.
package com.applovin.mediation;

public interface MaxReward {
    int DEFAULT_AMOUNT = 0;

    String getLabel();

    int getAmount();
}
