package com.ixtenix.talkingfriends;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtenix.ads.interfaces.O7EventLogger;

/**
 * Banners through the O7 ads library (used instead of the legacy AdManager while
 * {@link #USE_O7_ADS_LIBRARY} is set). The library places its banner views into the container
 * given to {@link #showBanners} (no library does in this build: README); this class shows and
 * hides that container, keeps the age-gate answer for ad requests and logs what it does.
 */
public class O7AdsManager {

    public static final boolean USE_O7_ADS_LIBRARY = true;

    private O7EventLogger eventLogger;
    private FrameLayout bannerContainer;
    private boolean disabled;
    private boolean paused = true;
    private int ageGateState;
    private int yearOfBirth;

    public void onCreate(Activity activity, O7EventLogger eventLogger) {
        this.eventLogger = eventLogger;
    }

    public void onResume(Activity activity) {
        paused = false;
    }

    public void onPause(Activity activity) {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Shows the banner container, unless banners were disabled (e.g. after buying "no ads"). */
    public void showBanners(Activity activity, FrameLayout container) {
        if (disabled || container == null) {
            return;
        }
        bannerContainer = container;
        container.setVisibility(View.VISIBLE);
        log("shown");
    }

    public void hideBanners() {
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
            log("hidden");
        }
    }

    /** Hides the banners for good. */
    public void disableBanners() {
        hideBanners();
        disabled = true;
        log("disabled");
    }

    public void setAgeGateState(int ageGateState, int yearOfBirth) {
        this.ageGateState = ageGateState;
        this.yearOfBirth = yearOfBirth;
    }

    public int getAgeGateState() {
        return ageGateState;
    }

    public int getYearOfBirth() {
        return yearOfBirth;
    }

    private void log(String event) {
        if (eventLogger != null) {
            eventLogger.logEvent("banner", event);
        }
    }
}
