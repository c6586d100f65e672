/*
 * Binds the app's banner ViewGroup to an internal adjustable banner container, building that
 * container from the host activity only if none was injected earlier, and reports that ads expire
 * after being hidden.
 */
package com.ixtenix.inventory.navidad.ads.banners.ui;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Adjustable banner specific implementation of AdDisplayChoreographer.
 *
 */
public class AdjustableBannerAdDisplayChoreographer extends BaseBannerAdDisplayChoreographer {

    @Override
    public boolean expireAdAfterHide() {
        return true;
    }

    public void setInternalBannerAdContainer(InternalAdjustableBannerAdContainer adjustableBannerAdContainer) {
        this.navidadBannerAdContainer = adjustableBannerAdContainer;
    }

    @Override
    public void updateAppBannerContainer(Activity hostActivity, ViewGroup appBannerContainer){
        // Rejects null before any field changes, so a failed call leaves the previous app
        // container in place.
        if (appBannerContainer == null){
            throw new IllegalArgumentException("AdjustableBannerAppContainer must not be null!");
        }
        this.appBannerAdContainer = appBannerContainer;

        if (navidadBannerAdContainer == null){
            navidadBannerAdContainer = new InternalAdjustableBannerAdContainer(hostActivity);
        }
    }
}
