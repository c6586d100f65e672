// Stand-in for the AppLovin MAX mediation adapter API; only the members this project calls.
package com.applovin.mediation;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat();

    private MaxAdFormat() {
    }
}
