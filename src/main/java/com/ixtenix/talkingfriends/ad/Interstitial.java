package com.ixtenix.talkingfriends.ad;

import android.app.Activity;

/**
 * The full-screen ad of the game. It holds one server-to-server ad at a time: {@link #load} hands
 * the ad markup to it, and once it reports loaded, {@link #show} displays it when the activity
 * allows an interstitial. While the activity is stopped nothing is shown.
 */
public class Interstitial {

    private final BaseAdManager.AdManagerCallback adManagerCallback;
    private S2SInterstitial ad;
    private boolean loaded;
    private boolean started;
    private boolean ignoreOnePerSessionRule;

    public Interstitial(BaseAdManager.AdManagerCallback adManagerCallback) {
        this.adManagerCallback = adManagerCallback;
    }

    public BaseAdManager.AdManagerCallback getAdManagerCallback() {
        return adManagerCallback;
    }

    /** Replaces the held ad with {@code newAd} and starts loading it from {@code adMarkup}. */
    public synchronized void load(S2SInterstitial newAd, String adMarkup) {
        ad = newAd;
        loaded = false;
        newAd.loadActualAd(adMarkup);
    }

    synchronized void adLoaded(S2SInterstitial source) {
        if (source != ad) {
            return;
        }
        loaded = true;
        adManagerCallback.interstitialLoaded();
    }

    synchronized void adFailed(S2SInterstitial source, int errorCode) {
        if (source == ad) {
            loaded = false;
        }
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad if the activity is started and allows one. The ad is used once; a fresh
     * instance of the same kind takes its place for the next load.
     */
    public synchronized boolean show() {
        if (!loaded || !started || !adManagerCallback.canShowInterstitial()) {
            return false;
        }
        boolean shown = ad.showAd();
        if (shown) {
            adManagerCallback.interstitialShown();
            loaded = false;
            ad = ad.newInstance();
        }
        return shown;
    }

    /** Whether this interstitial may be shown even after another full-screen ad this session. */
    public boolean shouldIgnoreOnePerSessionRule() {
        return ignoreOnePerSessionRule;
    }

    public void setIgnoreOnePerSessionRule(boolean ignore) {
        ignoreOnePerSessionRule = ignore;
    }

    public synchronized void onStart(Activity activity) {
        started = true;
    }

    public synchronized void onStop(Activity activity) {
        started = false;
    }

    public synchronized void onResume(Activity activity) {
        started = true;
    }

    public synchronized void onPause(Activity activity) {
        started = false;
    }

    /** Drops the held ad. */
    public synchronized void onDestroy(Activity activity) {
        ad = null;
        loaded = false;
        started = false;
    }
}
