// Stand-in for the ironSource LevelPlay custom-adapter API: the base a custom rewarded-video
// adapter extends; only the members this project uses.
package com.ironsource.mediationsdk.adunit.adapter;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

public abstract class BaseRewardedVideo {
    public abstract void loadAd(AdData adData, Activity activity, RewardedVideoAdListener listener);

    public abstract boolean isAdAvailable(AdData adData);

    public abstract void showAd(AdData adData, RewardedVideoAdListener listener);
}
