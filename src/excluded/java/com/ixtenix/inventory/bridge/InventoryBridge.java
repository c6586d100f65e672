/*
 * Connects a game engine to an ad implementation called O7Ads. It loads and shows banners,
 * adjustable banners, interstitials, rewarded ads and native ads, and turns the SDK's load and
 * show callbacks into InventoryBridgeCallback notifications. init must run first: it builds one
 * state manager per ad type, the callback objects and the services handed to the SDK. If no
 * implementation is available, init stops early and most public methods only log an error. The
 * load methods consult the state managers so they avoid duplicate loads and replay "loaded" when
 * an ad is already held. Interstitial events also go to a FullpageManager, which
 * startAutomaticInterstitials builds from the ad configuration JSON.
 */
package com.ixtenix.inventory.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.ixtenix.felis.core.config.domain.Ads;
import com.ixtenix.felis.errorreporting.FelisErrorReporting;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.analytics.SessionHelper;
import com.ixtenix.funnetworks.felis.ConfigCompat;
import com.ixtenix.funnetworks.ui.obstructions.DisplaySafeArea;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.ads.O7Ads;
import com.ixtenix.inventory.api.O7AdsDebug;
import com.ixtenix.ads.O7AdsLoadCallback;
import com.ixtenix.ads.O7AdsShowCallback;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.api.o7.AdProviderService;
import com.ixtenix.inventory.api.provider.ImplementationMode;
import com.ixtenix.inventory.api.provider.O7InventoryReflectionProvider;
import com.ixtenix.inventory.bridge.adapters.crosspromo.InterstitialCrosspromoFactory;
import com.ixtenix.inventory.bridge.logic.FullpageConfig;
import com.ixtenix.inventory.bridge.logic.FullpageManager;
import com.ixtenix.inventory.bridge.logic.InventoryTypeState;
import com.ixtenix.inventory.bridge.logic.InventoryTypeStateManager;
import com.ixtenix.inventory.bridge.logic.OfflineBannerLocator;
import com.ixtenix.inventory.bridge.logic.SoomlaManager;
import com.ixtenix.inventory.bridge.services.AnalyticsServiceNativeImpl;
import com.ixtenix.inventory.bridge.services.AppContextServiceNativeImpl;
import com.ixtenix.inventory.bridge.services.ExternalAdapterServiceImpl;
import com.ixtenix.inventory.bridge.services.LegislationServiceNativeImpl;
import com.ixtenix.inventory.bridge.services.RemoteConfigServiceNativeImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Passes itself to InterstitialCrosspromoFactory and FullpageManager. As a
 * GameEngineLifecycleController, its pauseGameEngine and resumeGameEngine only forward to the
 * registered callback.
 */
public class InventoryBridge implements GameEngineLifecycleController {

    private static final String TAG = "InventoryBridge";

    /**
     * Created lazily by getInstance; callers share it.
     */
    private static InventoryBridge instance;
    /**
     * Stays null until init stores the caller's callback, so every notification below checks it
     * for null first.
     */
    private InventoryBridgeCallback callback = null;
    /**
     * Records whether the SDK was last resumed or paused. It starts false, so the first
     * resumeBridge call reaches the SDK.
     */
    private AtomicBoolean bridgeRunning = new AtomicBoolean(false);
    /**
     * Null until init runs, and still null if the provider returns no implementation. Almost every
     * public method checks it before touching the SDK.
     */
    private O7Ads o7Ads;
    /**
     * Set in init only after an implementation was found; it carries the crosspromo interstitial
     * factory registered there.
     */
    private AdProviderService adProviderService;

    /**
     * Each field is filled by initCallbacks and can be swapped through the setters below. The
     * lambdas that call the SDK read these fields when they run on the UI thread, so a swap
     * affects later calls.
     */
    private O7AdsLoadCallback bannerLoadCallback = null;
    private O7AdsShowCallback bannerShowCallback = null;
    private O7AdsLoadCallback adjustableBannerLoadCallback = null;
    private O7AdsShowCallback adjustableBannerShowCallback = null;
    private O7AdsLoadCallback interstitialLoadCallback = null;
    private O7AdsShowCallback interstitialShowCallback = null;
    private O7AdsLoadCallback rewardedLoadCallback = null;
    private O7AdsShowCallback rewardedShowCallback = null;
    private O7AdsLoadCallback nativeAdLoadCallback = null;
    private O7AdsShowCallback nativeAdShowCallback = null;

    /**
     * One manager per ad type, each holding that type's load state. disableAds and enableAds touch
     * every manager except the rewarded one.
     */
    private InventoryTypeStateManager bannerStateManager;
    private InventoryTypeStateManager adjustableBannerStateManager;
    private InventoryTypeStateManager interstitialStateManager;
    private InventoryTypeStateManager rewardedStateManager;
    private InventoryTypeStateManager nativeAdStateManager;

    /**
     * Null until startAutomaticInterstitials runs. The interstitial callbacks forward to it only
     * when it is set, and the rewarded onAdShown callback does too.
     */
    private FullpageManager fullpageManager = null;
    /**
     * Created in init only when the debug implementation is active; showInventoryDebugButtons and
     * setDebugButtonViewPosition attach and place it.
     */
    private ViewGroup debugButtonViewGroup = null;

    /**
     * Becomes true only when init reaches its last step, which requires a non-null o7Ads.
     */
    private boolean isInitialised = false;

    /**
     * Private, so getInstance is the only way to get the bridge.
     */
    private InventoryBridge() {}

    public boolean isInitialised() {
        return isInitialised;
    }

    /**
     * Returns the single bridge, creating it on the first call.
     */
    public static InventoryBridge getInstance() {
        if (instance == null) {
            instance = new InventoryBridge();
        }
        return instance;
    }

    /**
     * Must run before any load or show call. It stores the callback, records the offline banner
     * resources, asks the provider for an O7Ads implementation for the current mode, and creates
     * the state managers. Only after that does it build callbacks and services and initialise the
     * SDK, either in normal or in debug form.
     */
    public void init(final Activity activity, InventoryBridgeCallback callback) {
        Logger.debug(TAG, "Initializing InventoryBridge");
        this.callback = callback;

        // Filled from the application context before the implementation check, so the static array
        // is set even when no SDK is available.
        O7OfflineBannerRes.bgndRes = new OfflineBannerLocator().getBannerResourceArray(
                activity.getApplicationContext());

        // Init o7Ads
        o7Ads = new O7InventoryReflectionProvider().provideO7Ads(
                InventoryMapper.getInventoryImplementationMode());

        // Created before the null check below, so the state manager getters return real objects
        // after any init call.
        bannerStateManager = new InventoryTypeStateManager();
        adjustableBannerStateManager = new InventoryTypeStateManager();
        interstitialStateManager = new InventoryTypeStateManager();
        rewardedStateManager = new InventoryTypeStateManager();
        nativeAdStateManager = new InventoryTypeStateManager();

        // Returning here leaves isInitialised false and leaves the callbacks and adProviderService
        // null. Later methods then take their "no implementation" branch.
        if (o7Ads == null) {
            Logger.error("No O7Ads implementation available");
            return;
        }

        // Init callbacks
        initCallbacks();

        // Each service gets the application context rather than the activity, so the services do
        // not hold a reference to the activity.
        RemoteConfigServiceNativeImpl remoteConfigService = new RemoteConfigServiceNativeImpl();
        LegislationServiceNativeImpl legislationService = new LegislationServiceNativeImpl(
                activity.getApplicationContext());
        AnalyticsServiceNativeImpl analyticsService = new AnalyticsServiceNativeImpl();
        AppContextServiceNativeImpl appContextService = new AppContextServiceNativeImpl(
                activity.getApplicationContext());

        // The crosspromo factory receives the bridge itself, which lets it reach the
        // pauseGameEngine and resumeGameEngine forwarding.
        adProviderService = new ExternalAdapterServiceImpl();
        InterstitialCrosspromoFactory interstitialCrosspromoFactory =
                new InterstitialCrosspromoFactory(this);
        adProviderService.addExternalSdkFactory(interstitialCrosspromoFactory);

        // Debug initialisation needs both the DEBUG implementation mode and the preference switch.
        // When this branch runs, o7Ads.init is not called, so initDebug is the only
        // initialisation.
        if (isInventoryDebugEnabled(activity.getApplicationContext())) {
            if (getO7AdsDebug() != null) {
                getO7AdsDebug().initDebug(activity.getApplicationContext(), remoteConfigService,
                        legislationService, analyticsService, appContextService, adProviderService);
            }
        } else {
            o7Ads.init(activity.getApplicationContext(), remoteConfigService, legislationService,
                    analyticsService, appContextService, adProviderService);
        }

        // The debug view group receives maps built from the callbacks created above, so this must
        // follow initCallbacks. The maps hold the callback objects as they are now, and native
        // callbacks are not in them.
        if (isDebugInventoryImplementation()) {
            debugButtonViewGroup = getO7AdsDebug().createDebugViewGroup(activity,
                    getAdUnitLoadCallbackMap(), getAdUnitShowCallbackMap());
        }

        // Marks success only after every earlier step has completed.
        isInitialised = true;
    }

    /**
     * Builds all ten SDK callback objects. They read the state managers, callback and
     * fullpageManager when each event arrives, so later changes to those fields are seen.
     */
    private void initCallbacks() {
        // Only logs. Banner state is never set to LOADED or NOT_LOADED here; it changes only
        // through disableAds and enableAds.
        bannerLoadCallback = new O7AdsLoadCallback() {
            @Override
            public void onAdLoaded(AdUnits adUnits) {
                if (bannerStateManager.isDisabled()) {
                    Logger.debug(TAG, "banner disabled");
                    return;
                }
                Logger.debug(TAG, "onAdLoaded (banner)");
            }

            @Override
            public void onAdLoadFailed(AdUnits adUnits) {
                if (bannerStateManager.isDisabled()) {
                    Logger.debug(TAG, "banner disabled");
                    return;
                }
                Logger.debug(TAG, "onAdLoadFailed (banner)");
            }
        };

        // Same as the banner load callback but guarded by the adjustable banner manager; the log
        // text still says "banner".
        adjustableBannerLoadCallback = new O7AdsLoadCallback() {
            @Override
            public void onAdLoaded(AdUnits adUnits) {
                if (adjustableBannerStateManager.isDisabled()) {
                    Logger.debug(TAG, "banner disabled");
                    return;
                }
                Logger.debug(TAG, "onAdLoaded (banner)");
            }

            @Override
            public void onAdLoadFailed(AdUnits adUnits) {
                if (adjustableBannerStateManager.isDisabled()) {
                    Logger.debug(TAG, "banner disabled");
                    return;
                }
                Logger.debug(TAG, "onAdLoadFailed (banner)");
            }
        };

        // A load that finishes after disableAds is dropped, so the DISABLED state is not
        // overwritten and no one is notified. Otherwise the state is updated first, then the game
        // callback, then FullpageManager, so both listeners see LOADED.
        interstitialLoadCallback = new O7AdsLoadCallback() {
            @Override
            public void onAdLoaded(AdUnits adUnits) {
                if (interstitialStateManager.isDisabled()) {
                    Logger.debug(TAG, "interstitial disabled");
                    return;
                }
                Logger.debug(TAG, "onAdLoaded (interstitial)");
                interstitialStateManager.updateState(InventoryTypeState.LOADED);
                if (callback != null) {
                    callback.interstitialAdLoaded();
                }
                if (fullpageManager != null) {
                    fullpageManager.onAdLoaded(adUnits);
                }
            }

            @Override
            public void onAdLoadFailed(AdUnits adUnits) {
                if (interstitialStateManager.isDisabled()) {
                    Logger.debug(TAG, "interstitial disabled");
                    return;
                }
                Logger.debug(TAG, "onAdLoadFail (interstitial)");
                interstitialStateManager.updateState(InventoryTypeState.NOT_LOADED);
                if (callback != null) {
                    callback.interstitialAdLoadFailed();
                }
                if (fullpageManager != null) {
                    fullpageManager.onAdLoadFailed(adUnits);
                }
            }
        };

        // Has no disabled check, which matches disableAds leaving rewarded ads untouched.
        rewardedLoadCallback = new O7AdsLoadCallback() {
            @Override
            public void onAdLoaded(AdUnits adUnits) {
                Logger.debug(TAG, "onAdLoaded (rewarded)");
                rewardedStateManager.updateState(InventoryTypeState.LOADED);
                if (callback != null) {
                    callback.rewardedAdLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(AdUnits adUnits) {
                Logger.debug(TAG, "onAdLoadFail (rewarded)");
                rewardedStateManager.updateState(InventoryTypeState.NOT_LOADED);
                if (callback != null) {
                    callback.rewardedAdLoadFailed();
                }
            }
        };

        // Uses the same disabled guard and state update pattern as the interstitial callback, but
        // does not involve FullpageManager.
        nativeAdLoadCallback = new O7AdsLoadCallback() {
            @Override
            public void onAdLoaded(AdUnits adUnits) {
                if (nativeAdStateManager.isDisabled()) {
                    Logger.debug(TAG, "native disabled");
                    return;
                }
                Logger.debug(TAG, "onAdLoaded (native)");
                nativeAdStateManager.updateState(InventoryTypeState.LOADED);
                if (callback != null) {
                    callback.nativeAdLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(AdUnits adUnits) {
                if (nativeAdStateManager.isDisabled()) {
                    Logger.debug(TAG, "native disabled");
                    return;
                }
                Logger.debug(TAG, "onAdLoadFailed (native)");
                nativeAdStateManager.updateState(InventoryTypeState.NOT_LOADED);
                if (callback != null) {
                    callback.nativeAdLoadFailed();
                }
            }
        };

        // Every banner show event is only logged, except offline ad clicks, which reach the game.
        bannerShowCallback = new O7AdsShowCallback() {
            @Override
            public void onAdWillShow(AdUnits adUnits, String adProviderId) {
                Logger.debug(TAG, "onAdWillShow (banner) - adProviderId = %s", adProviderId);
            }

            @Override
            public void onAdShown(AdUnits adUnits, String adProviderId) {
                Logger.debug(TAG, "onAdShown (banner) - adProviderId = %s", adProviderId);
            }

            @Override
            public void onAdShowFailed(AdUnits adUnits, String adProviderId, String error) {
                Logger.debug(TAG, "onAdShowFailed (banner) - adProviderId = %s - error = %s",
                        adProviderId, error);
            }

            @Override
            public void onAdDismissed(AdUnits adUnits, String adProviderId, boolean reward) {
                Logger.debug(TAG, "onAdDismissed (banner) - adProviderId = %s - canReward = %s",
                        adProviderId, reward);
            }

            @Override
            public void onAdClicked(AdUnits adUnits, String adProviderId) {
                Logger.debug(TAG, "onAdClicked (banner) - adProviderId = %s", adProviderId);
            }

            // Reports a click on the offline banner that OfflineBannerLocator supplied resources
            // for.
            @Override
            public void onOfflineAdClicked(AdUnits adUnits) {
                if (callback != null) {
                    callback.offlineBannerAdClicked();
                }
            }
        };

        adjustableBannerShowCallback = new O7AdsShowCallback() {
            @Override
            public void onAdWillShow(AdUnits adUnits, String adProviderId) {
                Logger.debug(TAG, "onAdWillShow (banner) - adProviderId = %s", adProviderId);
            }

            @Override
            public void onAdShown(AdUnits adUnits, String adProviderId) {
                Logger.debug(TAG, "onAdShown (banner) - adProviderId = %s", adProviderId);
            }

            @Override
            public void onAdShowFailed(AdUnits adUnits, String adProviderId, String error) {
                Logger.debug(TAG, "onAdShowFailed (banner) - adProviderId = %s - error = %s",
                        adProviderId, error);
            }

            @Override
            public void onAdDismissed(AdUnits adUnits, String adProviderId, boolean reward) {
                Logger.debug(TAG, "onAdDismissed (banner) - adProviderId = %s - canReward = %s",
                        adProviderId, reward);
            }

            @Override
            public void onAdClicked(AdUnits adUnits, String adProviderId) {
                Logger.debug(TAG, "onAdClicked (banner) - adProviderId = %s", adProviderId);
            }

            @Override
            public void onOfflineAdClicked(AdUnits adUnits) {
                if (callback != null) {
                    callback.adjustableOfflineBannerClicked();
                }
            }
        };

        // Interstitial show events update state, session tracking, the game callback and
        // FullpageManager.
        interstitialShowCallback = new O7AdsShowCallback() {
            @Override
            public void onAdWillShow(AdUnits adUnits, String adProviderId) {
                Logger.debug(TAG, "onAdWillShow (interstitial) - adProviderId = %s", adProviderId);
            }

            // Records the opening with SessionHelper before notifying the game and
            // FullpageManager.
            @Override
            public void onAdShown(AdUnits adUnits, String adProviderId) {
                Logger.debug(TAG, "onAdShown (interstitial) - adProviderId = %s", adProviderId);
                FelisErrorReporting.reportBreadcrumb(TAG, "interstitial ad shown: " + adProviderId);

                SessionHelper.onInterstitialOpened();
                if (callback != null) {
                    callback.interstitialAdShown(adProviderId);
                }
                if (fullpageManager != null) {
                    fullpageManager.onAdShown(adUnits, adProviderId);
                }
            }

            // Resets the state so a new interstitial can be requested after a failed show.
            @Override
            public void onAdShowFailed(AdUnits adUnits, String adProviderId, String error) {
                Logger.debug(TAG, "onAdShowFailed (interstitial) - adProviderId = %s - error = %s",
                        adProviderId, error);
                interstitialStateManager.updateState(InventoryTypeState.RESET);
                if (callback != null) {
                    callback.interstitialAdShowFailed(adProviderId);
                }
                if (fullpageManager != null) {
                    fullpageManager.onAdShowFailed(adUnits, adProviderId, error);
                }
            }

            // Resets the state once the ad closes. The reward flag goes only to FullpageManager;
            // the game callback receives only the provider id.
            @Override
            public void onAdDismissed(AdUnits adUnits, String adProviderId, boolean reward) {
                Logger.debug(TAG, "onAdDismissed (interstitial) - adProviderId = %s - "
                        + "canReward = %s", adProviderId, reward);
                FelisErrorReporting.reportBreadcrumb(TAG, "interstitial ad dismissed: "
                        + adProviderId);

                interstitialStateManager.updateState(InventoryTypeState.RESET);
                if (callback != null) {
                    callback.interstitialAdClosed(adProviderId);
                }
                if (fullpageManager != null) {
                    fullpageManager.onAdDismissed(adUnits, adProviderId, reward);
                }
            }

            @Override
            public void onAdClicked(AdUnits adUnits, String adProviderId) {
                FelisErrorReporting.reportBreadcrumb(TAG, "interstitial ad clicked: "
                        + adProviderId);
                Logger.debug(TAG, "onAdClicked (interstitial) - adProviderId = %s", adProviderId);
            }

            // Interstitials have no offline variant, so this event is ignored.
            @Override
            public void onOfflineAdClicked(AdUnits adUnits) {
            }
        };

        // Unlike the interstitial callback, only onAdShown is forwarded to FullpageManager;
        // failures and dismissals reach just the game callback.
        rewardedShowCallback = new O7AdsShowCallback() {
            @Override
            public void onAdWillShow(AdUnits adUnits, String adProviderId) {
                Logger.debug(TAG, "onAdWillShow (rewarded) - adProviderId = %s", adProviderId);
            }

            @Override
            public void onAdShown(AdUnits adUnits, String adProviderId) {
                Logger.debug(TAG, "onAdShown (rewarded) - adProviderId = %s", adProviderId);
                FelisErrorReporting.reportBreadcrumb(TAG, "rewarded ad shown: " + adProviderId);

                SessionHelper.onRewardedVideoOpened();
                if (callback != null) {
                    callback.rewardedAdShown(adProviderId);
                }
                if (fullpageManager != null) {
                    fullpageManager.onAdShown(adUnits, adProviderId);
                }
            }

            @Override
            public void onAdShowFailed(AdUnits adUnits, String adProviderId, String error) {
                Logger.debug(TAG, "onAdShowFailed (rewarded) - adProviderId = %s - error = %s",
                        adProviderId, error);
                rewardedStateManager.updateState(InventoryTypeState.RESET);
                if (callback != null) {
                    callback.rewardedAdShowFailed(adProviderId);
                }
            }

            // The canReward flag goes to the game, which decides whether to grant the reward.
            @Override
            public void onAdDismissed(AdUnits adUnits, String adProviderId, boolean canReward) {
                Logger.debug(TAG, "onAdDismissed (rewarded) - adProviderId = %s - reward = %s",
                        adProviderId, canReward);
                FelisErrorReporting.reportBreadcrumb(TAG, "rewarded ad dismissed: " + adProviderId);

                rewardedStateManager.updateState(InventoryTypeState.RESET);
                if (callback != null) {
                    callback.rewardedAdClosed(adProviderId, canReward);
                }
            }

            @Override
            public void onAdClicked(AdUnits adUnits, String adProviderId) {
                Logger.debug(TAG, "onAdClicked (rewarded) - adProviderId = %s", adProviderId);
                FelisErrorReporting.reportBreadcrumb(TAG, "rewarded ad clicked: " + adProviderId);
            }

            @Override
            public void onOfflineAdClicked(AdUnits adUnits) {
            }
        };

        // For native ads the game is told only about onAdWillShow, a failed show and a close;
        // onAdShown is only logged.
        nativeAdShowCallback = new O7AdsShowCallback() {
            @Override
            public void onAdWillShow(AdUnits adUnits, String adProviderId) {
                Logger.debug(TAG, "onAdWillShow (native) - adProviderId = %s", adProviderId);
                if (callback != null) {
                    callback.nativeAdWillShow(adProviderId);
                }
            }

            @Override
            public void onAdShown(AdUnits adUnits, String adProviderId) {
                Logger.debug(TAG, "onAdShown (native) - adProviderId = %s", adProviderId);
            }

            @Override
            public void onAdShowFailed(AdUnits adUnits, String adProviderId, String error) {
                Logger.debug(TAG, "onAdShowFailed (native) - adProviderId = %s - error = %s",
                        adProviderId, error);
                nativeAdStateManager.updateState(InventoryTypeState.RESET);
                if (callback != null) {
                    callback.nativeAdShowFailed();
                }
            }

            @Override
            public void onAdDismissed(AdUnits adUnits, String adProviderId, boolean canReward) {
                Logger.debug(TAG, "onAdDismissed (native) - adProviderId = %s - reward = %s",
                        adProviderId, canReward);
                nativeAdStateManager.updateState(InventoryTypeState.RESET);
                if (callback != null) {
                    callback.nativeAdClosed();
                }
            }

            @Override
            public void onAdClicked(AdUnits adUnits, String adProviderId) {
                Logger.debug(TAG, "onAdClicked (native) - adProviderId = %s", adProviderId);
            }

            @Override
            public void onOfflineAdClicked(AdUnits adUnits) {
            }
        };
    }

    /**
     * Returns null until init has found an implementation.
     */
    public AdProviderService getAdProviderService() {
        return adProviderService;
    }

    /**
     * Reads the ad configuration JSON and parses it into a FullpageConfig. If reading fails, it
     * returns without touching an existing FullpageManager. The first successful call creates the
     * manager from the config; later calls pass the new config to the existing manager. In both
     * cases the manager is registered as an observer of the given lifecycle.
     */
    public void startAutomaticInterstitials(final Activity activity, final Lifecycle lifecycle) {
        if (o7Ads == null) {
            Logger.error(TAG, "No O7ads implementation available, not starting interstitials");
            return;
        }

        FullpageConfig fullpageConfig;
        try {
            String adConfigJsonString = FunNetworks.getAdConfig(activity.getApplicationContext());
            fullpageConfig = Util.JSONStringToObj(adConfigJsonString, FullpageConfig.class);
        } catch (IOException e) {
            Logger.error(TAG,
                    "Unable to start automatic interstitials. Could not read FullpageManager configuration: "
                            + e.getMessage());
            return;
        }

        if (fullpageManager == null) {
            fullpageManager = new FullpageManager(this, fullpageConfig, activity);
        } else {
            fullpageManager.startAutomaticInterstitials(fullpageConfig);
        }
        lifecycle.addObserver(fullpageManager);
    }

    /**
     * Stops only interstitial loading. The manager is kept, so a later startAutomaticInterstitials
     * reuses it.
     */
    public void stopAutomaticInterstitials() {
        if (o7Ads != null && fullpageManager != null) {
            fullpageManager.stopInterstitialLoading();
        }
    }

    /**
     * Marks banners, adjustable banners, interstitials and native ads DISABLED; rewarded ads stay
     * available. Banners already on screen are not hidden. Only later show calls and incoming load
     * results are blocked.
     */
    public void disableAds() {
        if (o7Ads == null) {
            Logger.error(TAG, "No O7ads implementation available, not disabling ads");
            return;
        }
        Logger.debug(TAG, "disableAds");
        bannerStateManager.updateState(InventoryTypeState.DISABLED);
        adjustableBannerStateManager.updateState(InventoryTypeState.DISABLED);
        interstitialStateManager.updateState(InventoryTypeState.DISABLED);
        nativeAdStateManager.updateState(InventoryTypeState.DISABLED);
    }

    /**
     * Sets the same four managers to RESET, which clears DISABLED so the disabled checks pass
     * again.
     */
    public void enableAds() {
        if (o7Ads == null) {
            Logger.error(TAG, "No O7ads implementation available, not enabling ads");
            return;
        }
        Logger.debug(TAG, "enableAds");
        bannerStateManager.updateState(InventoryTypeState.RESET);
        adjustableBannerStateManager.updateState(InventoryTypeState.RESET);
        interstitialStateManager.updateState(InventoryTypeState.RESET);
        nativeAdStateManager.updateState(InventoryTypeState.RESET);
    }

    /**
     * getAndSet makes repeated pauses harmless. For example, resume, resume, pause calls the SDK's
     * onResume once and its onPause once.
     */
    public void pauseBridge(Activity activity) {
        Logger.debug(TAG, "pauseBridge");
        if (bridgeRunning.getAndSet(false)) {
            pauseO7Ads(activity);
        }
    }

    /**
     * Runs the SDK call through runOnUiThread, which runs it at once on the UI thread or posts it
     * there from another thread.
     */
    private void pauseO7Ads(final Activity activity) {
        if (o7Ads != null) {
            Logger.debug(TAG, "pauseO7Ads");
            activity.runOnUiThread(() -> {
                FelisErrorReporting.reportBreadcrumb(TAG, "pauseO7Ads");
                o7Ads.onPause(activity);
            });
        }
    }

    /**
     * Only a stopped bridge is resumed, so a second resume without a pause does nothing.
     */
    public void resumeBridge(Activity activity) {
        Logger.debug(TAG, "resumeBridge");
        if (!bridgeRunning.getAndSet(true)) {
            resumeO7Ads(activity);
        }
    }

    private void resumeO7Ads(final Activity activity) {
        if (o7Ads != null) {
            Logger.debug(TAG, "resumeO7Ads");
            activity.runOnUiThread(() -> {
                FelisErrorReporting.reportBreadcrumb(TAG, "resumeO7Ads");
                o7Ads.onResume(activity);
            });
        }
    }

    /**
     * Has no disabled check, so banners can be preloaded while ads are disabled. Results only
     * reach bannerLoadCallback, which ignores them while disabled.
     */
    public void preloadBanners(Activity activity) {
        if (o7Ads != null) {
            Logger.debug(TAG, "preloadBanners");
            activity.runOnUiThread(() -> o7Ads.preloadBanners(activity, bannerLoadCallback));
        } else {
            Logger.error(TAG, "No O7ads implementation available, not preloading banner");
        }
    }

    /**
     * The disabled check runs on the calling thread before the UI thread work is posted.
     */
    public void showBanners(Activity activity, ViewGroup bannerLayout) {
        if (o7Ads != null) {
            if (bannerStateManager.isDisabled()) {
                Logger.debug(TAG, "banners disabled");
                return;
            }
            Logger.debug(TAG, "showBanners");
            activity.runOnUiThread(
                    () -> o7Ads.startBanners(activity, bannerLayout, bannerShowCallback));
        } else {
            Logger.error(TAG, "No O7ads implementation available, not showing banners");
        }
    }

    /**
     * Not gated by the disabled state, so banners can still be hidden after disableAds.
     */
    public void hideBanners(Activity activity) {
        if (o7Ads != null) {
            Logger.debug(TAG, "hideBanners");
            activity.runOnUiThread(() -> o7Ads.stopBanners());
        } else {
            Logger.error(TAG, "No O7ads implementation available, not hiding banners");
        }
    }

    /**
     * Preloads through the adjustable banner load callback, without a disabled check.
     */
    public void preloadAdjustableBanners(Activity activity) {
        if (o7Ads != null) {
            Logger.debug(TAG, "preloadAdjustableBanners");
            activity.runOnUiThread(
                    () -> o7Ads.preloadAdjustableBanners(activity, adjustableBannerLoadCallback));
        } else {
            Logger.error(TAG, "No O7ads implementation available, not preloading adjustable "
                    + "banner");
        }
    }

    /**
     * Mirrors showBanners but uses the adjustable banner manager and show callback.
     */
    public void showAdjustableBanners(Activity activity, ViewGroup bannerLayout) {
        if (o7Ads != null) {
            if (adjustableBannerStateManager.isDisabled()) {
                Logger.debug(TAG, "adjustable banners disabled");
                return;
            }
            Logger.debug(TAG, "showAdjustableBanners");
            activity.runOnUiThread(() -> o7Ads.startAdjustableBanners(activity, bannerLayout,
                    adjustableBannerShowCallback));
        } else {
            Logger.error(TAG, "No O7ads implementation available, not showing adjustable banners");
        }
    }

    /**
     * Like hideBanners, it works whether or not ads are disabled.
     */
    public void hideAdjustableBanners(Activity activity) {
        if (o7Ads != null) {
            Logger.debug(TAG, "hideAdjustableBanners");
            activity.runOnUiThread(() -> o7Ads.stopAdjustableBanners());
        } else {
            Logger.error(TAG, "No O7ads implementation available, not hiding adjustable banners");
        }
    }

    /**
     * The state is set to LOADING before the SDK call is posted, so a second call made before the
     * post runs does not start another load. If an ad is already loaded, the caller gets
     * rewardedAdLoaded again at once. In any other state this method reports nothing.
     */
    public void loadRewarded(final Activity activity) {
        if (o7Ads != null) {
            Logger.debug(TAG, "loadRewarded");

            if (rewardedStateManager.canStartLoading()) {
                rewardedStateManager.updateState(InventoryTypeState.LOADING);
                activity.runOnUiThread(() -> o7Ads.loadRewarded(activity, rewardedLoadCallback));

            } else if (haveRewarded()) {
                // Notify callback if rewarded already loaded
                notifyRewardedLoaded();
            }
        } else {
            Logger.error(TAG, "No O7ads implementation available, not loading rewarded");
        }
    }

    /**
     * Replays the loaded notification for an ad that is already held, without contacting the SDK.
     */
    private void notifyRewardedLoaded() {
        Logger.debug(TAG, "Not loading rewarded ad, already have one loaded.");
        if (callback != null) {
            callback.rewardedAdLoaded();
        }
    }

    /**
     * Answers from the bridge's own state manager, not by asking the SDK.
     */
    public boolean haveRewarded() {
        return o7Ads != null && rewardedStateManager.isLoaded();
    }

    /**
     * Has no state check here. State changes come later from rewardedShowCallback, which resets on
     * failure or dismissal.
     */
    public void showRewarded(final Activity activity) {
        if (o7Ads != null) {
            Logger.debug(TAG, "showRewarded");
            activity.runOnUiThread(() -> o7Ads.showRewarded(activity, rewardedShowCallback));
        } else {
            Logger.error(TAG, "No O7ads implementation available, not showing rewarded");
        }
    }

    /**
     * Same flow as loadRewarded, but disabled interstitials are skipped before any state check.
     */
    public void loadInterstitial(final Activity activity) {
        if (o7Ads != null) {
            if (interstitialStateManager.isDisabled()) {
                Logger.debug(TAG, "interstitial disabled");
                return;
            }
            Logger.debug(TAG, "loadInterstitial");

            if (interstitialStateManager.canStartLoading()) {
                interstitialStateManager.updateState(InventoryTypeState.LOADING);
                activity.runOnUiThread(() -> o7Ads.loadInterstitial(activity, interstitialLoadCallback));

            } else if (haveInterstitial()) {
                // Notify callback if interstitial already loaded
                notifyInterstitialLoaded();
            }
        } else {
            Logger.error(TAG, "No O7ads implementation available, not loading interstitial");
        }
    }

    /**
     * The SDK gives no ad unit on this path, so FullpageManager is told about
     * DEFAULT_INTERSTITIAL.
     */
    private void notifyInterstitialLoaded() {
        Logger.debug(TAG, "Not loading interstitial ad, already have one loaded.");
        if (callback != null) {
            callback.interstitialAdLoaded();
        }
        if (fullpageManager != null) {
            fullpageManager.onAdLoaded(AdUnits.DEFAULT_INTERSTITIAL);
        }
    }

    /**
     * True only while the interstitial manager reports a loaded state.
     */
    public boolean haveInterstitial() {
        return o7Ads != null && interstitialStateManager.isLoaded();
    }

    /**
     * Shows directly, bypassing FullpageManager's decision. With no implementation it returns
     * silently, without logging.
     */
    public void showInterstitial(final Activity activity) {
        if (o7Ads != null) {
            if (interstitialStateManager.isDisabled()) {
                Logger.debug(TAG, "interstitial disabled");
                return;
            }
            Logger.debug(TAG, "showInterstitial");
            activity.runOnUiThread(() -> o7Ads.showInterstitial(activity, interstitialShowCallback));
        }
    }

    /**
     * Lets FullpageManager decide from the event and category whether to show. It returns false
     * when interstitials are disabled, there is no implementation, or automatic interstitials were
     * never started.
     */
    public boolean showInterstitial(Activity activity, String event, String category) {
        if (o7Ads != null) {
            if (interstitialStateManager.isDisabled()) {
                Logger.debug(TAG, "interstitial disabled");
                return false;
            }
            if (fullpageManager != null) {
                return fullpageManager.showInterstitial(activity, event, category);
            }
        } else {
            Logger.error(TAG, "No O7ads implementation available, not showing interstitial");
        }
        return false;
    }

    /**
     * Sums the banner and label dimension resources in pixels, for example 150 + 30 = 180. It
     * returns 0 when there is no implementation, so callers reserve no space.
     */
    public int getHardcodedBannerHeight(Activity activity) {
        return o7Ads != null ? activity.getResources().getDimensionPixelSize(R.dimen.adBannerHeight)
                + activity.getResources().getDimensionPixelSize(R.dimen.adLabelHeight) : 0;
    }

    /**
     * Forwarded to the game callback, if one is set.
     */
    @Override
    public void pauseGameEngine() {
        Logger.debug(TAG, "Pausing game engine");
        if (callback != null) {
            callback.pauseGameEngine();
        }
    }

    /**
     * Forwarded to the game callback, if one is set.
     */
    @Override
    public void resumeGameEngine() {
        Logger.debug(TAG, "Resuming game engine");
        if (callback != null) {
            callback.resumeGameEngine();
        }
    }

    /**
     * Same guard and load flow as loadInterstitial, using the native manager and load callback.
     */
    public void loadNativeAd(final Activity activity) {
        if (o7Ads != null) {
            if (nativeAdStateManager.isDisabled()) {
                Logger.debug(TAG, "native disabled");
                return;
            }
            Logger.debug(TAG, "loadNativeAd");

            if (nativeAdStateManager.canStartLoading()) {
                nativeAdStateManager.updateState(InventoryTypeState.LOADING);
                activity.runOnUiThread(() -> o7Ads.loadNative(activity, nativeAdLoadCallback));

            } else if (haveNativeAd()) {
                // Notify callback if native already loaded
                notifyNativeAdLoaded();
            }
        } else {
            Logger.error(TAG, "No O7ads implementation available, not loading native");
        }
    }

    /**
     * Reads the bridge's state manager, unlike isNativeAdReady, which asks the SDK.
     */
    public boolean haveNativeAd() {
        return o7Ads != null && nativeAdStateManager.isLoaded();
    }

    /**
     * Unlike the other show methods, calls the SDK directly on the calling thread. The state is
     * changed later by nativeAdShowCallback.
     */
    public void showNativeAd(final Activity activity, Map<String, View> assets, Map<String, Object> positions) {
        if (o7Ads != null) {
            if (nativeAdStateManager.isDisabled()) {
                Logger.debug(TAG, "native disabled");
                return;
            }
            o7Ads.showNative(activity, nativeAdShowCallback, assets);
        }
    }

    /**
     * Asks the SDK itself, so the answer can differ from haveNativeAd, which reads the state
     * manager.
     */
    public boolean isNativeAdReady() {
        return o7Ads != null && o7Ads.isNativeAdReady();
    }

    /**
     * No state change happens here; the native manager is reset only through the show callback's
     * dismissed or failed events.
     */
    public void closeNativeAd() {
        if (o7Ads != null) {
            o7Ads.closeNative();
        }
    }

    /**
     * Replays the native loaded notification without a new SDK load.
     */
    private void notifyNativeAdLoaded() {
        Logger.debug(TAG, "Not loading native ad, already have one loaded.");
        if (callback != null) {
            callback.nativeAdLoaded();
        }
    }

    /**
     * Both conditions must hold: the DEBUG implementation mode and the preference switch, which
     * defaults to false when unset.
     */
    private boolean isInventoryDebugEnabled(Context applicationContext) {
        ImplementationMode mode = InventoryMapper.getInventoryImplementationMode();
        if (mode != ImplementationMode.DEBUG) {
            return false;
        }
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(applicationContext);
        return preferences.getBoolean(applicationContext.getResources().getString(
                R.string.inventory_configuration_switch_key), false);
    }

    /**
     * Same two conditions as isInventoryDebugEnabled, but reads the debug buttons switch.
     */
    private boolean isInventoryDebugButtonViewEnabled(final Context applicationContext) {
        ImplementationMode mode = InventoryMapper.getInventoryImplementationMode();
        if (mode != ImplementationMode.DEBUG) {
            return false;
        }
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(applicationContext);
        return preferences.getBoolean(applicationContext.getResources().getString(
                R.string.inventory_debug_buttons_switch_key), false);
    }

    /**
     * The tag lets repeated calls find the view already attached to the content frame instead of
     * adding it again. Adding a view that already has a parent would throw. The first call with
     * the switch on attaches the view; later calls only toggle it between VISIBLE and GONE.
     */
    public void showInventoryDebugButtons(Activity activity) {
        if (o7Ads == null) {
            Logger.error(TAG, "No O7ads implementation available, not showing inventory debug"
                    + " buttons");
            return;
        }

        if (!isDebugInventoryImplementation()) {
            return;
        }
        final FrameLayout content = (FrameLayout) activity.findViewById(
                android.R.id.content);

        ViewGroup debugButtonsLayout = (ViewGroup) content.findViewWithTag(
                "inventory_debug_layout_tag");

        if (isInventoryDebugButtonViewEnabled(activity.getApplicationContext())) {
            if (debugButtonsLayout == null) {
                debugButtonsLayout = debugButtonViewGroup;
                debugButtonsLayout.setTag("inventory_debug_layout_tag");
                content.addView(debugButtonsLayout);
            } else {
                debugButtonsLayout.setVisibility(View.VISIBLE);
            }
        } else if (debugButtonsLayout != null) {
            debugButtonsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the debug settings only with the debug implementation; otherwise does nothing.
     */
    public void showInventorySettingsActivity(Context applicationContext) {
        if (o7Ads != null && isDebugInventoryImplementation()) {
            getO7AdsDebug().openSettings(applicationContext);
        }
    }

    /**
     * Places the debug buttons below the safe area and banner with a 1.5x factor, truncated to an
     * int. For example, (60 + 180) × 1.5 = 360, and (61 + 180) × 1.5 = 361.5 becomes 361.
     */
    public void setDebugButtonViewPosition(DisplaySafeArea displaySafeArea, Activity activity) {
        if (o7Ads != null && isDebugInventoryImplementation()
                && (isInventoryDebugButtonViewEnabled(activity.getApplicationContext()))) {
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = (int) ((displaySafeArea.getTop()
                    + getHardcodedBannerHeight(activity)) * 1.5);
            ((FrameLayout.LayoutParams) layoutParams).setMargins(0, margin, 0, 0);
            debugButtonViewGroup.setLayoutParams(layoutParams);
        }
    }

    /**
     * The cast relies on callers having checked isDebugInventoryImplementation or the debug mode
     * first.
     */
    private O7AdsDebug getO7AdsDebug() {
        return (O7AdsDebug) o7Ads;
    }

    /**
     * Needs both the DEBUG implementation mode and an o7Ads object implementing O7AdsDebug.
     */
    public boolean isDebugInventoryImplementation() {
        return (InventoryMapper.getInventoryImplementationMode() == ImplementationMode.DEBUG) && (o7Ads
                instanceof O7AdsDebug);
    }

    /**
     * Builds a new map on each call, holding the current callback fields. Native ads are not
     * included. The double-brace form makes an anonymous HashMap subclass tied to this bridge.
     */
    private Map<AdUnits, O7AdsLoadCallback> getAdUnitLoadCallbackMap() {
        return new HashMap<AdUnits, O7AdsLoadCallback>() {{
            put(AdUnits.DEFAULT_BANNER, bannerLoadCallback);
            put(AdUnits.ADJUSTABLE_BANNER, adjustableBannerLoadCallback);
            put(AdUnits.DEFAULT_INTERSTITIAL, interstitialLoadCallback);
            put(AdUnits.DEFAULT_REWARDED, rewardedLoadCallback);
        }};
    }

    /**
     * Show-callback counterpart of the load map, with the same four ad units and no native entry.
     */
    private Map<AdUnits, O7AdsShowCallback> getAdUnitShowCallbackMap() {
        return new HashMap<AdUnits, O7AdsShowCallback>() {{
            put(AdUnits.DEFAULT_BANNER, bannerShowCallback);
            put(AdUnits.ADJUSTABLE_BANNER, adjustableBannerShowCallback);
            put(AdUnits.DEFAULT_INTERSTITIAL, interstitialShowCallback);
            put(AdUnits.DEFAULT_REWARDED, rewardedShowCallback);
        }};
    }

    /**
     * Waits for the first non-null Ads value, then removes the observer so Soomla setup runs once.
     * Null values are skipped and the observer stays registered. LiveData requires observeForever
     * to be called on the main thread.
     */
    public void startSoomla(final Activity activity) {
        final LiveData<Ads> liveData = ConfigCompat.getAdsLiveData();

        liveData.observeForever(new Observer<Ads>() {
            @Override
            public void onChanged(Ads ads) {
                if (ads == null) {
                    return;
                }
                liveData.removeObserver(this);
                String soomlaAppId = ads.getSoomlaTrackingAppId();
                if (soomlaAppId == null) {
                    Logger.error("InventoryBridge", "No Soomla app id found. Soomla will not "
                            + "initialize.");
                } else {
                    SoomlaManager.initSoomlaIfSetInGrid(activity, isInventoryDebugEnabled(activity),
                            soomlaAppId);
                }
            }
        });
    }

    /**
     * Returns the banner load callback that preloadBanners passes to the SDK.
     */
    public O7AdsLoadCallback getBannerLoadCallback() {
        return bannerLoadCallback;
    }

    /**
     * The setters replace the field used by later SDK calls. The maps given to the debug view
     * group in init keep the objects they held then.
     */
    public void setBannerLoadCallback(O7AdsLoadCallback bannerLoadCallback) {
        this.bannerLoadCallback = bannerLoadCallback;
    }

    public O7AdsShowCallback getBannerShowCallback() {
        return bannerShowCallback;
    }

    public void setBannerShowCallback(O7AdsShowCallback bannerShowCallback) {
        this.bannerShowCallback = bannerShowCallback;
    }

    public O7AdsLoadCallback getAdjustableBannerLoadCallback() {
        return adjustableBannerLoadCallback;
    }

    public void setAdjustableBannerLoadCallback(O7AdsLoadCallback adjustableBannerLoadCallback) {
        this.adjustableBannerLoadCallback = adjustableBannerLoadCallback;
    }

    public O7AdsShowCallback getAdjustableBannerShowCallback() {
        return adjustableBannerShowCallback;
    }

    public void setAdjustableBannerShowCallback(O7AdsShowCallback adjustableBannerShowCallback) {
        this.adjustableBannerShowCallback = adjustableBannerShowCallback;
    }

    public O7AdsLoadCallback getInterstitialLoadCallback() {
        return interstitialLoadCallback;
    }

    public void setInterstitialLoadCallback(O7AdsLoadCallback interstitialLoadCallback) {
        this.interstitialLoadCallback = interstitialLoadCallback;
    }

    public O7AdsShowCallback getInterstitialShowCallback() {
        return interstitialShowCallback;
    }

    public void setInterstitialShowCallback(O7AdsShowCallback interstitialShowCallback) {
        this.interstitialShowCallback = interstitialShowCallback;
    }

    public O7AdsLoadCallback getRewardedLoadCallback() {
        return rewardedLoadCallback;
    }

    public void setRewardedLoadCallback(O7AdsLoadCallback rewardedLoadCallback) {
        this.rewardedLoadCallback = rewardedLoadCallback;
    }

    public O7AdsShowCallback getRewardedShowCallback() {
        return rewardedShowCallback;
    }

    public void setRewardedShowCallback(O7AdsShowCallback rewardedShowCallback) {
        this.rewardedShowCallback = rewardedShowCallback;
    }

    public O7AdsLoadCallback getNativeAdLoadCallback() {
        return nativeAdLoadCallback;
    }

    public void setNativeAdLoadCallback(O7AdsLoadCallback nativeAdLoadCallback) {
        this.nativeAdLoadCallback = nativeAdLoadCallback;
    }

    public O7AdsShowCallback getNativeAdShowCallback() {
        return nativeAdShowCallback;
    }

    public void setNativeAdShowCallback(O7AdsShowCallback nativeAdShowCallback) {
        this.nativeAdShowCallback = nativeAdShowCallback;
    }

    /**
     * These return the shared managers, so state changes made by callers affect the checks in this
     * class.
     */
    public InventoryTypeStateManager getBannerStateManager() {
        return bannerStateManager;
    }

    public InventoryTypeStateManager getAdjustableBannerStateManager() {
        return adjustableBannerStateManager;
    }

    public InventoryTypeStateManager getInterstitialStateManager() {
        return interstitialStateManager;
    }

    public InventoryTypeStateManager getRewardedStateManager() {
        return rewardedStateManager;
    }

    public InventoryTypeStateManager getNativeAdStateManager() {
        return nativeAdStateManager;
    }

    /**
     * Returns the callback stored by init, or null before init.
     */
    public InventoryBridgeCallback getCallback() {
        return callback;
    }

    /**
     * A static holder for the offline banner resource array that init fills; it is null until init
     * runs.
     */
    public static class O7OfflineBannerRes {
        public static int[] bgndRes = null;
    }
}
