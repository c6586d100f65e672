/*
 * Binds the app's banner ViewGroup to an internal banner container, creating one from the host
 * activity only if setInternalBannerAdContainer did not supply it first.
 */
package com.ixtenix.inventory.navidad.ads.banners.ui;

import android.app.Activity;
import android.view.ViewGroup;

public class DefaultBannerAdDisplayChoreographer extends BaseBannerAdDisplayChoreographer{

    public void setInternalBannerAdContainer(InternalBannerAdContainer adjustableBannerAdContainer){
        navidadBannerAdContainer = adjustableBannerAdContainer;
    }

    @Override
    public void updateAppBannerContainer(Activity hostActivity, ViewGroup appBannerContainer){
        if (appBannerContainer == null){
            throw new IllegalArgumentException("BannerAppContainer must not be null!");
        }
        this.appBannerAdContainer = appBannerContainer;

        // Later calls keep the existing container, so a new host activity is ignored once one
        // exists.
        if (navidadBannerAdContainer == null){
            navidadBannerAdContainer = new InternalBannerAdContainer(hostActivity);
        }
    }

}
