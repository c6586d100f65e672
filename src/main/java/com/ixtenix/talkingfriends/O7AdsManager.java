/*
 * Call onCreate first: it builds the O7AdsNavidad engine that the lifecycle, banner, tracking and
 * ad-source methods call, and it points the shared interstitial facade at a source that uses that
 * engine. Each onResume clears the paused flag and requests an interstitial. Banners load only
 * after showBanners, and a loaded banner starts only if that same container is still current and
 * banners were not disabled in the meantime. Rewarded clips and interstitials both request the
 * next ad after each show, whether it closes or fails. Load and show outcomes go through LoadLog
 * and ShowLog to the event logger given to onCreate.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.O7AdsLoadCallback;
import com.ixtenix.ads.O7AdsShowCallback;
import com.ixtenix.ads.O7Interstitials;
import com.ixtenix.ads.interfaces.O7EventLogger;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.O7AdsNavidad;
import com.ixtenix.talkingfriends.clips.ClipProvider;
import com.ixtenix.talkingfriends.offers.OffersCallback;

import di.NavidadSetup;
import interstitial.InterstitialAdUnit;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import scopes.ScopeProvider;

/**
 * Ads through the O7 ads library (used instead of the legacy AdManager while
 * {@link #USE_O7_ADS_LIBRARY} is set): the mediation engine, created here, fills the banner
 * container given to {@link #showBanners} and serves {@link O7Ads#getInterstitials()}. This class
 * shows and hides that container, keeps an interstitial loaded while the game runs, keeps the
 * age-gate answer for ad requests and logs what it does.
 */
public class O7AdsManager {

    public static final boolean USE_O7_ADS_LIBRARY = true;

    /**
     * Null until onCreate; log() checks it, so events before then are dropped.
     */
    private O7EventLogger eventLogger;
    /**
     * Built in onCreate; onResume, onPause, showBanners, updateTracking and both ad sources call
     * it, so none of them may run before onCreate.
     */
    private O7AdsNavidad ads;
    /**
     * The container last passed to showBanners, null while hidden; a late banner load compares
     * against it, so banners cannot start in a container that was hidden or replaced.
     */
    private FrameLayout bannerContainer;
    /**
     * Set by disableBanners and never cleared, so showBanners returns at once for the rest of this
     * object's life.
     */
    private boolean disabled;
    /**
     * Starts true because the activity is not resumed until onResume runs.
     */
    private boolean paused = true;
    /**
     * Held only for getAgeGateState and getYearOfBirth; both stay 0 until setAgeGateState runs.
     */
    private int ageGateState;
    private int yearOfBirth;

    public void onCreate(Activity activity, O7EventLogger eventLogger) {
        this.eventLogger = eventLogger;
        // The engine gets the application context, which outlives the activity passed in.
        ads = NavidadSetup.create(activity.getApplicationContext());
        // Interstitial calls made through O7Ads.getInterstitials() now reach the Interstitials
        // class below, which reads the ads field at call time.
        O7Ads.getInterstitials().setSource(new Interstitials());
    }

    public void onResume(Activity activity) {
        paused = false;
        ads.onResume(activity);
        // Requested on every resume, and again after each interstitial closes or fails to show, so
        // that one is kept ready.
        ads.loadInterstitial(activity, new LoadLog("interstitial"));
    }

    public void onPause(Activity activity) {
        paused = true;
        ads.onPause(activity);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Shows the banner container, with a banner once one has loaded, unless banners were disabled
     * (e.g. after buying "no ads").
     */
    public void showBanners(final Activity activity, final FrameLayout container) {
        // A null container, or banners that are disabled, leave the current state untouched,
        // including any container already shown.
        if (disabled || container == null) {
            return;
        }
        // Recorded before the load starts, so the callback below can tell whether this request is
        // still current.
        bannerContainer = container;
        container.setVisibility(View.VISIBLE);
        log("banner", "shown");
        // Banners are preloaded first and started only when the load callback fires; super keeps
        // the "loaded" log entry.
        ads.preloadBanners(activity, new LoadLog("banner") {
            @Override
            public void onAdLoaded(AdUnits adUnit) {
                super.onAdLoaded(adUnit);
                // Example: showBanners(A) and then hideBanners() before A's load completes sets
                // bannerContainer to null, so the late load does not start banners in A. A later
                // call with B makes A's load skip in the same way.
                if (bannerContainer == container && !disabled) {
                    ads.startBanners(activity, container, new ShowLog("banner"));
                }
            }
        });
    }

    public void hideBanners() {
        // Does nothing when no container is shown, so repeated calls log "hidden" at most once.
        if (bannerContainer != null) {
            ads.stopBanners();
            bannerContainer.setVisibility(View.GONE);
            bannerContainer = null;
            log("banner", "hidden");
        }
    }

    /** Hides the banners for good. */
    public void disableBanners() {
        // A pending banner load then sees either the cleared container or the flag, and does not
        // start.
        hideBanners();
        disabled = true;
        log("banner", "disabled");
    }

    public void setAgeGateState(int ageGateState, int yearOfBirth) {
        this.ageGateState = ageGateState;
        this.yearOfBirth = yearOfBirth;
    }

    /** The player's tracking answer, for the engine's settings (a change fetches its config again). */
    public void updateTracking(boolean on) {
        // ads.updateSettings is a suspend function, so it runs in a coroutine on the main scope,
        // and this method returns before the settings are written.
        BuildersKt.launch(ScopeProvider.get().mainScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> ads.updateSettings(settings -> {
                    // The block returns Unit.INSTANCE because a Java lambda for a Kotlin
                    // Unit-returning function must return a value.
                    settings.setTrackingOn(on);
                    return Unit.INSTANCE;
                }, continuation));
    }

    public int getAgeGateState() {
        return ageGateState;
    }

    public int getYearOfBirth() {
        return yearOfBirth;
    }

    private void log(String category, String event) {
        if (eventLogger != null) {
            eventLogger.logEvent(category, event);
        }
    }

    /** The engine's default interstitial; a closed one is replaced by the next load. */
    private class Interstitials implements O7Interstitials.Source {
        @Override
        public boolean isLoaded() {
            // Loaded means the default interstitial unit's storage holds an ad ready to show; the
            // cast requires that the engine's default interstitial is an InterstitialAdUnit.
            return ((InterstitialAdUnit) ads.defaultInterstitial.get()).getAdController().getAdStorage().hasReady();
        }

        @Override
        public boolean show(final Activity activity) {
            // Returns true as soon as the show is requested; the result arrives later through this
            // callback.
            ads.showInterstitial(activity, new ShowLog("interstitial") {
                @Override
                public void onAdDismissed(AdUnits adUnit, String network, boolean rewarded) {
                    super.onAdDismissed(adUnit, network, rewarded);
                    // Both a dismissal and a failed show request the next interstitial.
                    ads.loadInterstitial(activity, new LoadLog("interstitial"));
                }

                @Override
                public void onAdShowFailed(AdUnits adUnit, String network, String reason) {
                    super.onAdShowFailed(adUnit, network, reason);
                    ads.loadInterstitial(activity, new LoadLog("interstitial"));
                }
            });
            return true;
        }
    }

    /**
     * Reward clips from the engine's rewarded unit: the game is told when one has loaded, and a
     * clip watched to its reward counts one clip point; the next clip loads after each show.
     */
    public class RewardedClips implements ClipProvider {
        private final Activity activity;
        private final OffersCallback game;
        /**
         * Volatile, so a change made in a load callback is seen by later reads on any thread.
         */
        private volatile boolean loaded;
        private volatile boolean loading;

        public RewardedClips(Activity activity, OffersCallback game) {
            this.activity = activity;
            this.game = game;
        }

        @Override
        public String getProviderID() {
            return AdUnits.DEFAULT_REWARDED.getId();
        }

        @Override
        public boolean haveClip() {
            return loaded;
        }

        @Override
        public void loadClip() {
            // At most one load runs at a time, and none while a clip is waiting to be shown;
            // repeat calls return at once.
            if (loaded || loading) {
                return;
            }
            loading = true;
            ads.loadRewarded(activity, new LoadLog("clip") {
                @Override
                public void onAdLoaded(AdUnits adUnit) {
                    super.onAdLoaded(adUnit);
                    // Set before game.clipLoaded, so a haveClip check made inside that call
                    // already sees the clip.
                    loaded = true;
                    loading = false;
                    game.clipLoaded();
                }

                @Override
                public void onAdLoadFailed(AdUnits adUnit) {
                    super.onAdLoadFailed(adUnit);
                    // Only loading is cleared, so the next loadClip call tries again.
                    loading = false;
                }
            });
        }

        /** Shows the loaded clip; false when none is loaded. */
        public boolean show() {
            if (!loaded) {
                return false;
            }
            // Cleared before showing, so a second show call during this one returns false and the
            // same clip is not shown twice.
            loaded = false;
            ads.showRewarded(activity, new ShowLog("clip") {
                @Override
                public void onAdDismissed(AdUnits adUnit, String network, boolean rewarded) {
                    super.onAdDismissed(adUnit, network, rewarded);
                    // Only a dismissal with rewarded true earns the point; a clip closed early
                    // still triggers the next load, just without a point.
                    if (rewarded) {
                        game.gotClipPoints(RewardedClips.this, 1);
                    }
                    loadClip();
                }

                @Override
                public void onAdShowFailed(AdUnits adUnit, String network, String reason) {
                    super.onAdShowFailed(adUnit, network, reason);
                    loadClip();
                }
            });
            return true;
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }
    }

    /**
     * Base load callback that logs "loaded" or "load-failed" under its category; subclasses call
     * super first and then act.
     */
    private class LoadLog implements O7AdsLoadCallback {
        private final String category;

        LoadLog(String category) {
            this.category = category;
        }

        @Override
        public void onAdLoaded(AdUnits adUnit) {
            log(category, "loaded");
        }

        @Override
        public void onAdLoadFailed(AdUnits adUnit) {
            log(category, "load-failed");
        }
    }

    /**
     * Base show callback: it logs shown (with the network), show-failed, closed and clicked, and
     * ignores will-show and offline clicks.
     */
    private class ShowLog implements O7AdsShowCallback {
        private final String category;

        ShowLog(String category) {
            this.category = category;
        }

        @Override
        public void onAdWillShow(AdUnits adUnit, String network) {
        }

        @Override
        public void onAdShown(AdUnits adUnit, String network) {
            // Example: a banner shown by a network named X logs category "banner" with event
            // "shown-X".
            log(category, "shown-" + network);
        }

        @Override
        public void onAdShowFailed(AdUnits adUnit, String network, String reason) {
            log(category, "show-failed");
        }

        @Override
        public void onAdDismissed(AdUnits adUnit, String network, boolean rewarded) {
            log(category, "closed");
        }

        @Override
        public void onAdClicked(AdUnits adUnit, String network) {
            log(category, "clicked");
        }

        @Override
        public void onOfflineAdClicked(AdUnits adUnit) {
        }
    }
}
