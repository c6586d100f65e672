/*
 * Schedules and gates automatic interstitial ads for the current activity. Construction records
 * the activity and reads the stored foreground time. If the config is valid, it then starts a load
 * at once, posted on a handler with a delay taken from the initial-silence or per-show preload
 * timeouts. showInterstitial needs a loaded ad, an allowed transition and an elapsed per-show
 * timeout before it asks the bridge to show. Load and show callbacks update the loaded and loading
 * flags and chain the next fetch. Pause and resume events stop or restart loading, persist
 * foreground time and push the last-shown time forward by the time spent paused.
 */
package com.ixtenix.inventory.bridge.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.felis.errorreporting.FelisErrorReporting;
import com.ixtenix.funnetworks.util.HandlerFactory;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.ads.O7AdsLoadCallback;
import com.ixtenix.ads.O7AdsShowCallback;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.bridge.InventoryBridge;

import java.util.concurrent.TimeUnit;

/**
 * The instance is its own load and show callback; the loaded flag changes only in those callbacks,
 * so show and fetch decisions depend on them arriving.
 */
public class FullpageManager implements LifecycleObserver, O7AdsLoadCallback, O7AdsShowCallback {
  private static final String TAG = "FullpageManager";
  private static final String PREFS_FULLPAGEMANAGER = "prefs_fpmgr";
  private static final String PREF_SESSION_TIME_SINCE_INSTALL_MILLIS =
      "m_session_time_since_install";

  /**
   * Returned by getPreloadTimeoutMillis when the preload entry for the current show index is null.
   */
  private static final int NO_PRELOAD_TIMEOUT = -1;
  /**
   * Set on each resume; pause adds now minus this value to the accumulated foreground time.
   */
  private long sessionTimeStartMillis = 0;
  /**
   * Stays 0 until the first resume, so before then initial silence counts only the stored total.
   */
  private long lastUpdateTimeMillis = 0;
  /**
   * Foreground time summed across sessions; read from preferences at initialize and written back
   * on every pause.
   */
  private long sessionTimeSinceInstallMillis = 0;

  /** Interstitial state **/
  private volatile boolean isInitialized = false;
  /**
   * Set by onAdLoaded and cleared on dismissal or show failure; while true no new fetch starts.
   */
  private volatile boolean isInterstitialLoaded;
  /**
   * True from scheduling a load until a load callback or stopInterstitialLoading, which blocks
   * duplicate scheduling.
   */
  private volatile boolean isInterstitialLoading;
  private volatile boolean isInterstitialAutomatisationRunning = false;
  /**
   * Index into both timeout arrays, bumped when a show is requested; past the end the last entry
   * is reused.
   */
  private int interstitialShownCount;
  /**
   * Baseline for both show and preload timeouts; reset on show, dismissal and show failure, and
   * shifted forward by paused time on resume.
   */
  private long interstitialLastShownTimeMillis;
  /**
   * Zero means there is no paused span to discount on resume.
   */
  private long pauseCalledTimeMillis;
  private Activity activity;
  private boolean isPaused = false;
  private Handler handler;
  private FullpageConfig fullpageConfig;
  private InventoryBridge inventoryBridge;
  /**
   * Counts fetchInterstitial calls that passed the fetch checks; used only for logging.
   */
  private int rollerIteration = 0;

  public FullpageManager(InventoryBridge inventoryBridge, FullpageConfig fullpageConfig, Activity activity) {
    // The handler must exist before initialize, because a valid config posts a load straight away.
    this.handler = HandlerFactory.createHandler(getClass());
    this.inventoryBridge = inventoryBridge;
    initialize(fullpageConfig, activity);
  }

  private void initialize(FullpageConfig fullpageConfig, Activity activity) {
    // A second call keeps the first activity and stored time.
    if (isInitialized)
      return;

    isInitialized = true;

    updateActivity(activity);

    // Defaults to 0 on first run; pause writes the same key and preferences name through the
    // application context.
    sessionTimeSinceInstallMillis = activity.getSharedPreferences(PREFS_FULLPAGEMANAGER, Context.MODE_PRIVATE)
        .getLong(PREF_SESSION_TIME_SINCE_INSTALL_MILLIS, 0);
    Logger.debug(TAG, "InterstitialManager initialize() - sessionTimeSinceInstall=%sseconds",
        TimeUnit.MILLISECONDS.toSeconds(sessionTimeSinceInstallMillis));

    // With an invalid config automation stays off; initialize won't retry, but the public start
    // method can be called again.
    startAutomaticInterstitials(fullpageConfig);
  }

  /**
   * <p>
   * Starts automatic interstitial flow, logic specified by fullpageConfig.
   * Fetching of interstitials starts immediately when called with a valid
   * configuration.
   * </p>
   *
   * @param fullpageConfig fullpage configurations
   * @see FullpageConfig
   */
  public void startAutomaticInterstitials(FullpageConfig fullpageConfig) {
    // Repeated calls keep the first config; a new one is not applied while running.
    if (isInterstitialAutomatisationRunning) {
      Logger.debug(TAG, "FullpageManager is already running.");
      return;
    }

    if (!fullpageConfig.isValid()) {
      Logger.error(TAG, "Configurations were incomplete. Will not fetch interstitials!");
      return;
    }

    isInterstitialAutomatisationRunning = true;

    Logger.debug(TAG, "Fullpage Manager is now configured and ready. Starting immediately.");

    this.fullpageConfig = fullpageConfig;

    // Only the first start sets this baseline, so the first preload and show timeouts count from
    // that moment.
    if (interstitialLastShownTimeMillis == 0) {
      interstitialLastShownTimeMillis = System.currentTimeMillis();
    }

    fetchInterstitial();
  }

  private void updateActivity(Activity currentActivity) {
    this.activity = currentActivity;
  }

  /**
   * <p>
   * Will show an interstitial on specified transition if one is loaded and
   * the transition and show timeout constraints allow it.
   * </p>
   *
   * @param currentActivity Activity
   * @param transitionFrom  transition origin
   * @param transitionTo    transition target
   * @return true if any ad has been shown
   */
  public boolean showInterstitial(Activity currentActivity, String transitionFrom, String transitionTo) {

    if (!isInterstitialAutomatisationRunning) {
      Logger.debug(TAG, "Not initialised or incomplete configurations. Will not show interstitials!");
      return false;
    }

    // Stored before the loaded check, so a load posted below runs against this activity.
    updateActivity(currentActivity);

    // Nothing loaded: a fetch is attempted (a no-op if one is already pending) and this call
    // returns false; the ad shows on a later call.
    if (!isInterstitialLoaded) {
      Logger.debug(TAG, "No interstitial is currently available - not showing anything. " +
          "Will retry fetching and will show on the next attempt.");

      fetchInterstitial();

      return false;
    }

    // Count and time are updated before the show request; dismissal or show failure resets the
    // time again and clears the loaded flag.
    if (canShowInterstitial(transitionFrom, transitionTo)) {
      interstitialShownCount++;
      interstitialLastShownTimeMillis = System.currentTimeMillis();

      inventoryBridge.showInterstitial(currentActivity);

      return true;
    }

    return false;
  }

  /**
   * Transition is checked first, then the per-show timeout for the current shown count.
   */
  private boolean canShowInterstitial(String transitionFrom, String transitionTo) {
    // Check transitions

    if (!FullpageConfig.Transition.isValidTransition(
        transitionFrom, transitionTo, fullpageConfig.properties.transitions
    )) {
      Logger.debug(TAG, "Interstitial not allowed on this transition!");
      return false;
    }

    // Check timeouts

    if (!hasShowTimeoutElapsed()) {
      Logger.debug(TAG, "Interstitial not allowed; not enough time passed!");
      return false;
    }

    return true;
  }

  /**
   * Chooses between the remaining initial-silence delay and the preload delay, then posts the load
   * through loadInterstitial.
   */
  private void fetchInterstitial() {
    if (!canFetchInterstitial()) {
      return;
    }

    long initialSilenceTimeout = getInitialSilenceTimeoutMillis();

    // Silence applies only while the session id is below the configured count and silence time
    // remains; once the session count is reached, the preload delay is used even if silence time
    // is left.
    if (!isInitialSessionCountReached() && initialSilenceTimeout != 0) {
      Logger.debug(TAG, "Delayed loading new interstitial because of initial silence.");
      loadInterstitial(initialSilenceTimeout);
    } else {
      // Can be -1 when no preload timeout is configured; Handler treats a negative delay as zero,
      // so the load is posted at once.
      long fetchDelay = getNextFetchDelayMillis();

      Logger.debug(TAG, "Loading new interstitial");
      loadInterstitial(fetchDelay);
    }
    Logger.debug(TAG, "Roller interstitial iteration: %s", ++rollerIteration);
  }

  /**
   * Shared by fetchInterstitial and loadInterstitial; all four conditions must pass.
   */
  private boolean canFetchInterstitial() {
    if (!isInterstitialAutomatisationRunning) {
      Logger.debug(TAG, "FullpageManager not initialized.");
      return false;
    }

    if (isPaused) {
      Logger.debug(TAG, "App in paused state.");
      return false;
    }

    if (isInterstitialLoading) {
      Logger.debug(TAG, "Interstitial fetch already in progress.");
      return false;
    }

    if (isInterstitialLoaded) {
      Logger.debug(TAG, "Interstitial already loaded.");
      return false;
    }

    return true;
  }

  private void loadInterstitial(long fetchDelayMillis) {
    // Checked again because onAdLoadFailed calls this directly; while paused, a failed load
    // schedules no retry and resume fetches instead.
    if (!canFetchInterstitial()) {
      return;
    }

    // Set before posting, so calls made during the delay are refused.
    isInterstitialLoading = true;

    if (fetchDelayMillis > 0) {
      Logger.debug(TAG, "Load interstitial after [%s] milliseconds ([%s]seconds)",
          fetchDelayMillis, TimeUnit.MILLISECONDS.toSeconds(fetchDelayMillis));
    } else {
      Logger.debug(TAG, "Load interstitial immediately");
    }

    // The lambda reads the activity field when it runs, so a delayed load uses the latest activity
    // passed to showInterstitial.
    handler.postDelayed(() -> inventoryBridge.loadInterstitial(activity), fetchDelayMillis);
  }

  /**
   * Call stopInterstitialLoading() to stop interstitial loading when app shows
   * interstitial, video or going into background.
   * <p>
   * pauseManager() already calls this method, so there is no need to call it
   * separately when the app goes into background.
   * </p>
   *
   * @see FullpageManager#pauseManager(LifecycleOwner)
   */
  public void stopInterstitialLoading() {
    if (!isInterstitialAutomatisationRunning) {
      Logger.debug(TAG, "FullpageManager not initialized.");
      return;
    }

    Logger.debug(TAG, "Stop interstitial loading.");
    // A null token clears every pending post on this handler; only loads that have not yet run are
    // cancelled.
    handler.removeCallbacksAndMessages(null);
    isInterstitialLoading = false;
  }

  private boolean isInitialSessionCountReached() {
    // Compares the current session id against the configured count of silent sessions.
    return FelisCore.getSession().getId() >= fullpageConfig.properties.interstitialInitialSilenceSessions;
  }

  /**
   * @return desired delay in milliseconds or 0 if now is ok
   */
  private long getInitialSilenceTimeoutMillis() {
    // Adds the current foreground span to the stored total. Example: silence 120 s, stored 30000
    // ms, resumed 20000 ms ago gives 120000 - 50000 = 70000 ms.
    long sessionTimeMillis = lastUpdateTimeMillis == 0 ? 0 : System.currentTimeMillis() - lastUpdateTimeMillis;
    sessionTimeMillis += sessionTimeSinceInstallMillis;

    long initialSilenceTimeoutMillis = TimeUnit.SECONDS.toMillis(
        fullpageConfig.properties.interstitialInitialSilenceTimeSecs)
        - sessionTimeMillis;

    // Negative results clamp to 0; when the remaining time is exactly 0 the caller also takes the
    // preload path.
    boolean isTimeoutExceeded = initialSilenceTimeoutMillis < 0;

    return isTimeoutExceeded ? 0 : initialSilenceTimeoutMillis;
  }

  /**
   * @return delay after which we want to fetch next ad or 0 if enough time has
   * already passed
   */
  private long getNextFetchDelayMillis() {
    long preloadTimeoutMillis = getPreloadTimeoutMillis();
    if (preloadTimeoutMillis == -1) {
      Logger.debug(TAG, "Preload timeout was not given");
      return -1;
    }

    // Example: preload 60 s, last shown 45 s ago gives 15000 ms; last shown 61 s ago gives 0.
    long diffMillis = System.currentTimeMillis() - interstitialLastShownTimeMillis;

    boolean isTimeExceeded = diffMillis > preloadTimeoutMillis;

    if (isTimeExceeded) {
      Logger.debug(TAG, "Enough time has passed since last interstitial show. Allowing to preload a new one.");
      return 0;
    }

    long timeLeft = preloadTimeoutMillis - diffMillis;
    Logger.debug(TAG, "Not enough time passed to preload interstitial. " +
        "Next fetch delay [%s] milliseconds ([%s] seconds)",
        timeLeft, TimeUnit.MILLISECONDS.toSeconds(timeLeft));

    return timeLeft;
  }

  private boolean hasShowTimeoutElapsed() {
    String timeoutSecsStr;

    // Uses the entry at the shown count, else the last one. Example: timeouts "0","30","60" with
    // count 5 picks "60".
    if (fullpageConfig.properties.interstitialTimeoutsSecs.length - 1 >= interstitialShownCount) {
      timeoutSecsStr = fullpageConfig.properties.interstitialTimeoutsSecs[interstitialShownCount];
    } else {
      timeoutSecsStr = fullpageConfig.properties.interstitialTimeoutsSecs[fullpageConfig.properties.interstitialTimeoutsSecs.length - 1];
    }

    // A null entry blocks every show at this index.
    if (timeoutSecsStr == null) {
      Logger.debug(TAG, "No show timeout for interstitial with index %s was found.", interstitialShownCount);
      return false;
    }

    // Non-numeric text throws NumberFormatException.
    long timeoutSecs = Long.parseLong(timeoutSecsStr);
    long timeoutMillis = TimeUnit.SECONDS.toMillis(timeoutSecs);

    long diffMillis = System.currentTimeMillis() - interstitialLastShownTimeMillis;
    // Example: 30 s timeout, last shown 40 s ago gives true; 20 s ago gives false with 10000 ms
    // left.
    boolean isTimeoutElapsed = diffMillis > timeoutMillis;

    if (isTimeoutElapsed) {
      Logger.debug(TAG, "Enough time ([%s]) has passed since last interstitial show, can show a new one.",
          TimeUnit.MILLISECONDS.toSeconds(diffMillis));
      return true;
    }

    long timeLeft = timeoutMillis - diffMillis;
    Logger.debug(TAG, "Not enough time has passed, wait for [%s] more milliseconds ([%s] seconds) before showing interstitial.",
        timeLeft, TimeUnit.MILLISECONDS.toSeconds(timeLeft));
    return false;
  }

  private long getPreloadTimeoutMillis() {
    String timeoutSecsStr;

    // Same clamping to the last entry as the show timeouts, over the preload array.
    if (fullpageConfig.properties.interstitialPreloadTimeoutsSecs.length - 1 >= interstitialShownCount) {
      timeoutSecsStr = fullpageConfig.properties.interstitialPreloadTimeoutsSecs[interstitialShownCount];
    } else {
      timeoutSecsStr = fullpageConfig.properties.interstitialPreloadTimeoutsSecs[fullpageConfig.properties.interstitialPreloadTimeoutsSecs.length - 1];
    }

    if (timeoutSecsStr == null) {
      Logger.debug(TAG, "No preload timeout for interstitial with index %s was found.", interstitialShownCount);
      return NO_PRELOAD_TIMEOUT;
    }

    // Parsed as int, then widened, so values outside int range throw.
    long timeoutSecs = Integer.parseInt(timeoutSecsStr);
    long timeoutMillis = TimeUnit.SECONDS.toMillis(timeoutSecs);

    return timeoutMillis;
  }

  private long getWaterfallCycleTimeoutMillis() {
    // Delay before retrying after a failed load; read from the config itself, not its properties.
    return TimeUnit.SECONDS.toMillis(fullpageConfig.interstitialRestartWaterfallTimeoutSecs);
  }

  /**
   * Resets both session timestamps, discounts the paused span, then clears isPaused before
   * fetching, because canFetchInterstitial refuses while paused.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  void resumeManager() {
    FelisErrorReporting.reportBreadcrumb(TAG, "onResume");

    lastUpdateTimeMillis = sessionTimeStartMillis = System.currentTimeMillis();

    ignoreTimeSpentOutOfApp();

    isPaused = false;

    fetchInterstitial();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  void pauseManager(LifecycleOwner lifecycleOwner) {
    FelisErrorReporting.reportBreadcrumb(TAG, "onPause");

    long sessionEndMillis = System.currentTimeMillis();
    // Adds this foreground span to the total; apply writes the preferences asynchronously.
    sessionTimeSinceInstallMillis += sessionEndMillis - sessionTimeStartMillis;

    activity.getApplicationContext().getSharedPreferences(PREFS_FULLPAGEMANAGER, Context.MODE_PRIVATE)
        .edit()
        .putLong(PREF_SESSION_TIME_SINCE_INSTALL_MILLIS, sessionTimeSinceInstallMillis)
        .apply();

    pauseCalledTimeMillis = System.currentTimeMillis();
    isPaused = true;

    // Cancels pending loads and clears the loading flag, so the next resume can fetch again.
    stopInterstitialLoading();
  }

  /**
   * Example: paused for 300000 ms, the last-shown time moves 300000 ms later, so a timeout with 20
   * s left still has 20 s left.
   */
  private void ignoreTimeSpentOutOfApp() {
    if (pauseCalledTimeMillis != 0) {
      long timeDiff = System.currentTimeMillis() - pauseCalledTimeMillis;
      interstitialLastShownTimeMillis += timeDiff;
      Logger.debug(TAG, "Paused state lasted %s millis.", timeDiff);
    }
  }

  /**
   * Clears the loading flag first so loadInterstitial's check passes, then retries after the
   * waterfall timeout.
   */
  @Override
  public void onAdLoadFailed(AdUnits adUnits) {
    Logger.debug(TAG, "onAdLoadFailed invoked - isPaused - %s", isPaused);

    isInterstitialLoading = false;
    loadInterstitial(getWaterfallCycleTimeoutMillis());
  }

  @Override
  public void onAdLoaded(AdUnits adUnits) {
    Logger.debug(TAG, "onAdLoaded invoked");

    isInterstitialLoaded = true;
    isInterstitialLoading = false;
  }

  /**
   * Timeouts restart from the close, not from the show request; the next ad is fetched at once.
   */
  @Override
  public void onAdDismissed(AdUnits adUnits, String placementId, boolean isCompleted) {
    Logger.debug(TAG, "Interstitial has been closed, resetting 'interstitial last shown time' timer.");

    interstitialLastShownTimeMillis = System.currentTimeMillis();
    isInterstitialLoaded = false;
    fetchInterstitial();
  }

  @Override
  public void onAdWillShow(AdUnits adUnits, String s) {
  }

  @Override
  public void onAdShown(AdUnits adUnits, String s) {
    pauseCalledTimeMillis = 0; // Show was successful, stop counting time spent in background
  }

  @Override
  public void onAdShowFailed(AdUnits adUnits, String placementId, String errorMessage) {
    Logger.debug(TAG, "Interstitial failed to show, resetting 'interstitial last shown time' timer.");

    // Handled like a dismissal: reset the timer, drop the ad and fetch a new one.
    interstitialLastShownTimeMillis = System.currentTimeMillis();
    isInterstitialLoaded = false;
    fetchInterstitial();
  }

  @Override
  public void onAdClicked(AdUnits adUnits, String s) {

  }

  @Override
  public void onOfflineAdClicked(AdUnits adUnits) {

  }
}
