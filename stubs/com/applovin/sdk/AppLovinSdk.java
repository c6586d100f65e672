// Stand-in for the AppLovin MAX mediation adapter API; only the members this project calls.
package com.applovin.sdk;

/** The SDK instance handed to mediation adapters; the adapters here use nothing of it. */
public class AppLovinSdk {
}
