/*
 * Bridges a Kidoz banner view to an ironSource banner listener, running each view step on the
 * activity's UI thread. loadAd, closeAd and the Kidoz onAdLoaded callback each post a
 * BannerAction, which calls back into one of the static invoke methods. The banner is created and
 * loaded while hidden, then shown once Kidoz reports it loaded. It is handed to ironSource as a
 * load success only when Kidoz reports it shown.
 */
package com.ironsource.adapters.custom.kidoz.utils;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ironsource.adapters.custom.kidoz.KidozCustomBanner;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.kidoz.sdk.api.ads.banner.BannerAdCallback;
import com.kidoz.sdk.api.ads.banner.KidozBannerView;
import com.kidoz.sdk.api.general.KidozError;
import com.kidoz.sdk.api.general.utils.ScreenUtils;

public class BannerLifecycleHandler implements BannerAdCallback {
    /**
     * Cleared by the close step, after which runOnUiThread drops every posted action, so a closed
     * handler cannot be reused.
     */
    private Activity mActivity;
    protected final String TAG = KidozCustomBanner.TAG;
    private final BannerAdListener mIronSourceListener;
    /**
     * Set only by the load step; the show and close steps dereference it, so a load must run
     * first.
     */
    KidozBannerView bannerView;


    public BannerLifecycleHandler(Activity activity, BannerAdListener l) {
        mIronSourceListener = l;
        mActivity = activity;

    }

    // Entry points used by BannerAction to run the banner steps on the UI thread
    public static void invokeLoadAd(BannerLifecycleHandler _this) {
        _this.createAndLoadBanner();
    }

    public static void invokeCloseAd(BannerLifecycleHandler _this) {
        _this.hideAndReleaseBanner();
    }

    public static void invokeOnAdLoaded(BannerLifecycleHandler _this) {
        _this.showLoadedBanner();
    }

    private void hideAndReleaseBanner() {
        bannerView.hide();
        bannerView = null;
        mActivity = null;
    }

    private void createAndLoadBanner() {
        bannerView = new KidozBannerView(mActivity);
        bannerView.setLayoutWithoutShowing();
        bannerView.setKidozBannerListener(this);
        bannerView.load();
    }

    private void showLoadedBanner() {
        bannerView.show();
    }

    private void runOnUiThread(Runnable runnable) {
        if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    public void closeAd() {
        runOnUiThread(new BannerAction(this,1));
    }

    public void loadAd() {
        runOnUiThread(new BannerAction(this,2));
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdFailedToLoad(KidozError error) {
        error.toString();
        mIronSourceListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL,error.getErrorCode(),error.getMessage());
    }

    @Override
    public void onAdFailedToShow(KidozError error) {
        error.toString();
        mIronSourceListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_AD_EXPIRED, error.getErrorCode(),error.getMessage());
    }

    @Override
    public void onAdImpression() {
        // A Kidoz impression is reported to ironSource as the ad opening.
        mIronSourceListener.onAdOpened();

    }

    @Override
    public void onAdLoaded() {
        // A Kidoz load leaves the banner invisible, so showing is posted to the UI thread, and
        // ironSource hears of success only later, from onAdShown.
        runOnUiThread(new BannerAction(this,0));

    }

    @Override
    public void onAdShown() {

        // The banner is reported at a fixed 320 by 50 dp, converted to pixels with the int casts
        // dropping any fraction, and centred in its container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ScreenUtils.convertDpToPixel(320.0F),
                (int) ScreenUtils.convertDpToPixel(50.0F));
        params.gravity = Gravity.CENTER;
        mIronSourceListener.onAdLoadSuccess(bannerView, params);
    }
}
