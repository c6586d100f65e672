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
    private final IaAdType adType;
    private final Map<IaOptionalParams, String> optionalParams =
            new EnumMap<IaOptionalParams, String>(IaOptionalParams.class);
    private final ScreenStateReceiver screenStateReceiver = new ScreenStateReceiver(this);
    private MiterixAdListener adListener;
    private boolean receiverRegistered;

    boolean isInForeground;
    MiterixAdView adView;
    boolean previousAutorefreshSetting = true;

    public MiterixAd(Activity activity, String appId, IaAdType adType) {
        this.activity = activity;
        this.appId = appId;
        this.adType = adType;
    }

    /** Keywords, distribution id and alignment (a byte, as text) go with every ad request. */
    public void setOptionalParameter(IaOptionalParams key, String value) {
        optionalParams.put(key, value);
    }

    private byte alignment() {
        String value = optionalParams.get(IaOptionalParams.Key_Alignment);
        return value == null ? (byte) IaAdAlignment.CENTER.ordinal() : Byte.parseByte(value);
    }

    /** Creates (once) and returns the banner view; it starts loading at once. */
    public MiterixAdView getAdView(MiterixAdListener listener) {
        adListener = listener;
        if (adView == null) {
            adView = new MiterixAdView(activity, appId, adType, DEFAULT_TIMEOUT_SECONDS,
                    optionalParams.get(IaOptionalParams.Key_Distribution_Id),
                    optionalParams.get(IaOptionalParams.Key_Keywords), alignment(), listener);
            adView.setInternalListener(this);
        }
        return adView;
    }

    /** Renders the interstitial off screen; the listener is told when it is ready. */
    public void loadInterstitial(MiterixInterstitialAdListener listener) {
        MiterixFullScreenView.cleanInterstitialAd();
        MiterixFullScreenView.setIaInterstitialAdListener(listener);
        MiterixFullScreenView.preRenderAd(activity, appId, adType, DEFAULT_TIMEOUT_SECONDS,
                optionalParams.get(IaOptionalParams.Key_Keywords),
                optionalParams.get(IaOptionalParams.Key_Distribution_Id), alignment(), this);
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
        if (adView != null && adType != IaAdType.Interstitial) {
            adView.onResume();
        }
    }

    public void onPause() {
        isInForeground = false;
        if (receiverRegistered) {
            activity.unregisterReceiver(screenStateReceiver);
            receiverRegistered = false;
        }
        if (adView != null && adType != IaAdType.Interstitial) {
            adView.onPause();
        }
    }

    public void destroy() {
        onPause();
        if (adType == IaAdType.Interstitial) {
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
        if (adType == IaAdType.Interstitial && listener != null) {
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

    /**
     * Essentials the values to define the ad type. <br>
     */
    public enum IaAdType {

        /**
         * Banner
         */
        Banner,
        /**
         * Text
         */
        Text,
        /**
         * Interstitial
         */
        Interstitial,
        /**
         * Rectangle
         */
        Rectangle
    }

    /**
     * Essentials the values to define the interstitial screen alignment. <br>
     */
    public enum IaAdAlignment {

        /**
         * TOP_LEFT
         */
        TOP_LEFT,
        /**
         * TOP_CENTER
         */
        TOP_CENTER,
        /**
         * TOP_RIGHT
         */
        TOP_RIGHT,
        /**
         * BOTTOM_LEFT
         */
        BOTTOM_LEFT,
        /**
         * BOTTOM_CENTER
         */
        BOTTOM_CENTER,
        /**
         * BOTTOM_RIGHT
         */
        BOTTOM_RIGHT,
        /**
         * CENTER_LEFT
         */
        CENTER_LEFT,
        /**
         * CENTER
         */
        CENTER,
        /**
         * CENTER_RIGHT
         */
        CENTER_RIGHT
    }

    /**
     * Essentials the values to define optional parameters keys.<br>
     * The following table lists the optional parameters keys that can be used and the values that can be applied to them.<br>
     * <table border="1">
     * <tr>
     * <th>Optional Parameters Keys</th>
     * <th>Optional Values</th>
     * </tr>
     * <tr>
     * <td rowspan="3">{@link #Key_Age}</td>
     * <td>"15-20"</td>
     * </tr>
     * <tr>
     * <td>"20-25"</td>
     * </tr>
     * <tr>
     * <td>"etc"</td>
     * </tr>
     * <tr>
     * <td rowspan="4">{@link #Key_Gender}</td>
     * <td>"M"</td>
     * </tr>
     * <tr>
     * <td>"F"</td>
     * </tr>
     * <tr>
     * <td>"MALE"</td>
     * </tr>
     * <tr>
     * <td>"FEMALE"</td>
     * </tr>
     * <tr>
     * <td>{@link #Key_Keywords}</td>
     * <td>String(Keywords)</td>
     * </tr>
     * <tr>
     * <td>{@link #Key_Distribution_Id}</td>
     * <td>String(DistributionId)</td>
     * </tr>
     * </table>
     */
    public enum IaOptionalParams {
        /**
         * The Optional Parameter key is the String value describing the target audience age range
         */
        Key_Age, 
     /**
         * The Optional Parameter key is the value describing the distribution id used by Miterix
         */
        Key_Distribution_Id, 
     /**
         * The Optional Parameter key is the String value describing the target audience gender
         */
        Key_Gender,
        /**
         * The Optional Parameter key String value for the ad request keywords
         */
        Key_Keywords,
        /**
         * The Optional Parameter key byte value for the ad Interstitial screen alignment(default next to the caller activity)
         */
        Key_Alignment,
        /**
         * This value will be checked by publishers using expandable interstitial to only get expandables of the required width and height.<br>
         * This only applies to that. So only in publishers requesting expandable(rich_media+expandable) interstitial that this should be used
         */
        Key_RequiredAdWidth, 
        /**
         * This value will be checked by publishers using expandable interstitial to only get expandables of the required width and height.<br>
         * This only applies to that. So only in publishers requesting expandable(rich_media+expandable) interstitial that this should be used
         */
        Key_RequiredAdHeight, 
        /**
         * This value will be checked by publishers using expandable interstitial to only get expandables of the required width and height.<br>
         * This only applies to that. So only in publishers requesting expandable(rich_media+expandable) interstitial that this should be used
         */
        Key_OptionalAdWidth, 
        /**
         * This value will be checked by publishers using expandable interstitial to only get expandables of the required width and height.<br>
         * This only applies to that. So only in publishers requesting expandable(rich_media+expandable) interstitial that this should be used
         */
        Key_OptionalAdHeight,
        /**
         * This is a test mode String
         * <ul>
         * <li>"0": Disable Test Mode - The default value</li>
         * <li>"1": Enable Test Mode</li>
         * </ul>
         * For test mode, a valid AppId is required in order to fetch an ad.
         */
        Key_TestMode;
    }
}
