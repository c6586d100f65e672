// Stand-in for the ironSource LevelPlay custom-adapter API: the base a custom interstitial adapter
// extends (the mediation SDK creates it by class name); only the members this project uses.
package com.ironsource.mediationsdk.adunit.adapter;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

public abstract class BaseInterstitial {
    public abstract void loadAd(AdData adData, Activity activity, InterstitialAdListener listener);

    public abstract boolean isAdAvailable(AdData adData);

    public abstract void showAd(AdData adData, InterstitialAdListener listener);
}
