// Stand-in for the ironSource LevelPlay custom-adapter API: the base a custom banner adapter
// extends; only the members this project uses.
package com.ironsource.mediationsdk.adunit.adapter;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

public abstract class BaseBanner {
    public abstract void loadAd(AdData adData, Activity activity, BannerAdListener listener);

    public abstract void destroyAd(AdData adData);
}
