package com.miterix.api.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.EnumMap;
import java.util.Map;

/**
 * One ad placement of an activity: a banner (getAdView() to place in the layout) or an
 * interstitial (loadInterstitial, then showInterstitial). The host activity forwards onResume and
 * onPause; while it is in the foreground a ScreenStateReceiver stops the banner's auto-refresh
 * when the screen goes off and restores it when the user is back.
 */
public class MiterixAd implements IaInternalListener {
    static final int DEFAULT_TIMEOUT_SECONDS = 10;

    private final Activity activity;
    private final String appId;
    private final MiterixAd$IaAdType adType;
    private final Map<MiterixAd$IaOptionalParams, String> optionalParams =
            new EnumMap<MiterixAd$IaOptionalParams, String>(MiterixAd$IaOptionalParams.class);
    private final ScreenStateReceiver screenStateReceiver = new ScreenStateReceiver(this);
    private MiterixAdListener adListener;
    private boolean receiverRegistered;

    boolean isInForeground;
    MiterixAdView adView;
    boolean previousAutorefreshSetting = true;

    public MiterixAd(Activity activity, String appId, MiterixAd$IaAdType adType) {
        this.activity = activity;
        this.appId = appId;
        this.adType = adType;
    }

    /** Keywords, distribution id and alignment (a byte, as text) go with every ad request. */
    public void setOptionalParameter(MiterixAd$IaOptionalParams key, String value) {
        optionalParams.put(key, value);
    }

    private byte alignment() {
        String value = optionalParams.get(MiterixAd$IaOptionalParams.Key_Alignment);
        return value == null ? (byte) MiterixAd$IaAdAlignment.CENTER.ordinal() : Byte.parseByte(value);
    }

    /** Creates (once) and returns the banner view; it starts loading at once. */
    public MiterixAdView getAdView(MiterixAdListener listener) {
        adListener = listener;
        if (adView == null) {
            adView = new MiterixAdView(activity, appId, adType, DEFAULT_TIMEOUT_SECONDS,
                    optionalParams.get(MiterixAd$IaOptionalParams.Key_Distribution_Id),
                    optionalParams.get(MiterixAd$IaOptionalParams.Key_Keywords), alignment(), listener);
            adView.setInternalListener(this);
        }
        return adView;
    }

    /** Renders the interstitial off screen; the listener is told when it is ready. */
    public void loadInterstitial(MiterixInterstitialAdListener listener) {
        MiterixFullScreenView.cleanInterstitialAd();
        MiterixFullScreenView.setIaInterstitialAdListener(listener);
        MiterixFullScreenView.preRenderAd(activity, appId, adType, DEFAULT_TIMEOUT_SECONDS,
                optionalParams.get(MiterixAd$IaOptionalParams.Key_Keywords),
                optionalParams.get(MiterixAd$IaOptionalParams.Key_Distribution_Id), alignment(), this);
        adView = MiterixFullScreenView.adView;
    }

    /** Opens the rendered interstitial full screen; false while none is ready. */
    public boolean showInterstitial() {
        if (!MiterixFullScreenView.isReady()) {
            return false;
        }
        MiterixFullScreenView.setReady(false);
        activity.startActivity(new Intent(activity, MiterixFullScreenView.class));
        return true;
    }

    public void onResume() {
        isInForeground = true;
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            activity.registerReceiver(screenStateReceiver, filter);
            receiverRegistered = true;
        }
        if (adView != null && adType != MiterixAd$IaAdType.Interstitial) {
            adView.onResume();
        }
    }

    public void onPause() {
        isInForeground = false;
        if (receiverRegistered) {
            activity.unregisterReceiver(screenStateReceiver);
            receiverRegistered = false;
        }
        if (adView != null && adType != MiterixAd$IaAdType.Interstitial) {
            adView.onPause();
        }
    }

    public void destroy() {
        onPause();
        if (adType == MiterixAd$IaAdType.Interstitial) {
            MiterixFullScreenView.cleanInterstitialAd();
        } else if (adView != null) {
            adView.destroyAd();
        }
        adView = null;
    }

    // Events of the ad view: banner ones go to the banner listener; interstitial ones update the
    // full-screen view's ready state and go to its interstitial listener.

    @Override
    public void onIaAdReceived() {
        if (adListener != null) {
            adListener.onIaAdReceived();
        }
    }

    @Override
    public void onIaDefaultAdReceived() {
        if (adListener != null) {
            adListener.onIaDefaultAdReceived();
        }
    }

    @Override
    public void onIaAdFailed() {
        if (adListener != null) {
            adListener.onIaAdFailed();
        }
    }

    @Override
    public void onIaAdClicked() {
        MiterixInterstitialAdListener listener = MiterixFullScreenView.getIaInterstitialListener();
        if (adType == MiterixAd$IaAdType.Interstitial && listener != null) {
            listener.onIaInterstitialAdClicked();
        }
    }

    @Override
    public void onIaAdResize() {
        if (adListener != null) {
            adListener.onIaAdResize();
        }
    }

    @Override
    public void onIaAdResizeClosed() {
        if (adListener != null) {
            adListener.onIaAdResizeClosed();
        }
    }

    @Override
    public void onIaAdExpand() {
        if (adListener != null) {
            adListener.onIaAdExpand();
        }
    }

    @Override
    public void onIaAdExpandClosed() {
        if (adListener != null) {
            adListener.onIaAdExpandClosed();
        }
    }

    @Override
    public void onIaDismissScreen() {
        MiterixInterstitialAdListener listener = MiterixFullScreenView.getIaInterstitialListener();
        if (listener != null) {
            listener.onIaDismissScreen();
        }
    }

    @Override
    public void onIaInterstitialAdLoaded() {
        MiterixFullScreenView.setReady(true);
        MiterixInterstitialAdListener listener = MiterixFullScreenView.getIaInterstitialListener();
        if (listener != null) {
            listener.onIaInterstitialAdLoaded();
        }
    }

    @Override
    public void onIaDefaultInterstitialAdLoaded() {
        MiterixFullScreenView.setReady(true);
        MiterixInterstitialAdListener listener = MiterixFullScreenView.getIaInterstitialListener();
        if (listener != null) {
            listener.onIaDefaultInterstitialAdLoaded();
        }
    }

    @Override
    public void onIaFailedToLoadInterstitialAd() {
        MiterixFullScreenView.setReady(false);
        MiterixInterstitialAdListener listener = MiterixFullScreenView.getIaInterstitialListener();
        if (listener != null) {
            listener.onIaFailedToLoadInterstitialAd();
        }
    }

    /** Nothing is full screen outside MiterixFullScreenView. */
    @Override
    public void closeFullScreen() {
        IaDebug.debug("closeFullScreen outside the full-screen view");
    }
}
