// Stand-in for the ironSource LevelPlay custom-adapter API; only the members this project calls.
package com.ironsource.mediationsdk.adunit.adapter.listener;

import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdInteractionListener;

public interface InterstitialAdListener extends AdapterAdInteractionListener {
}
