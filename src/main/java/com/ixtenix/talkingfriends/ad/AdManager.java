package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.compliance.FriendsCompliance;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner ads of the legacy (non-O7-library) path. Providers register at their index; while ads are
 * resumed, a refresh thread walks the providers in index order and shows the first that delivers a
 * fresh ad, then waits {@link #AD_REFRESH_TIMEOUT} before the next round. Banners sit in the view
 * {@code R.id.adLayout} of the activity.
 */
public class AdManager extends BaseAdManager {

    private static final String TAG = "AdManager";

    /** Longest wait for one provider's ad, and the time one banner stays up, in ms. */
    public static final long AD_REFRESH_TIMEOUT = 30000;

    private static final String PREFS_NAME = "com.ixtenix.ads";
    private static final String PREF_AGE_GATE_STATE = "ageGateState";
    private static final String PREF_YEAR_OF_BIRTH = "yearOfBirth";

    /** 1 = age gate passed, 2 = failed, 0 = not answered yet. */
    private static volatile int ageGateState;
    private static volatile int yearOfBirth;
    private static volatile boolean fitHeight;
    private static volatile AdManagerCallback adManagerCallback;

    private final List<AdProviderBase> providers = new ArrayList<>();
    private String marketSpecificGridString;
    private boolean adsVisible;
    private Thread refresher;
    private AdProviderBase shownProvider;

    public AdManager(AdManagerCallback callback) {
        super(callback);
        adManagerCallback = callback;
        SharedPreferences prefs = callback.getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        ageGateState = prefs.getInt(PREF_AGE_GATE_STATE, 0);
        yearOfBirth = prefs.getInt(PREF_YEAR_OF_BIRTH, 0);
    }

    public static AdManagerCallback getAdManagerCallback() {
        return adManagerCallback;
    }

    /** Whether the game image fills the screen height (banners then cover the picture's sides). */
    public static void fitHeight(boolean fit) {
        fitHeight = fit;
    }

    public static boolean isFitHeight() {
        return fitHeight;
    }

    /**
     * Stores the age-gate answer: {@code state} 1 = passed, 2 = failed; the year of birth is 0
     * unless passed.
     */
    public static void setAgeGateState(Context context, int state, int birthYear) {
        ageGateState = state;
        yearOfBirth = birthYear;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(PREF_AGE_GATE_STATE, state).putInt(PREF_YEAR_OF_BIRTH, birthYear).apply();
    }

    /**
     * Interest-based (tracking) ads are allowed only after the age gate was passed, and where the
     * compliance module allows them.
     */
    public static boolean isAdTrackingDisabled() {
        return ageGateState != 1 || !FriendsCompliance.checkCompliance("INTEREST_BASED_ADS");
    }

    public static int getYearOfBirth() {
        return yearOfBirth;
    }

    public void setMarketSpecificGridString(String marketSpecificGridString) {
        this.marketSpecificGridString = marketSpecificGridString;
    }

    public String getMarketSpecificGridString() {
        return marketSpecificGridString;
    }

    /** Test ads are requested in debug mode. */
    public boolean runAdsInTestMode() {
        return callback.isInDebugMode();
    }

    synchronized void registerProvider(int index, AdProviderBase provider) {
        while (providers.size() <= index) {
            providers.add(null);
        }
        providers.set(index, provider);
    }

    /** The view banners are placed in, or null when the activity has none. */
    ViewGroup getAdContainer() {
        return getActivity().findViewById(R.id.adLayout);
    }

    @Override
    public void showAds() {
        adsVisible = true;
        setContainerVisible(true);
    }

    @Override
    public void hideAds() {
        adsVisible = false;
        setContainerVisible(false);
    }

    @Override
    public synchronized void onResume() {
        if (refresher != null) {
            return;
        }
        refresher = new Thread(this::refreshLoop, "AdManager-refresh");
        refresher.start();
    }

    @Override
    public synchronized void onPause() {
        if (refresher != null) {
            refresher.interrupt();
            refresher = null;
        }
    }

    private void refreshLoop() {
        while (!Thread.currentThread().isInterrupted()) {
            AdProviderBase next = null;
            for (AdProviderBase provider : snapshotProviders()) {
                provider.setup();
                if (provider.requestFreshAd()) {
                    next = provider;
                    break;
                }
                Logger.debug(TAG, "No ad from %s: %s", provider.name, provider.failReason);
            }
            if (next != null) {
                show(next);
            }
            try {
                Thread.sleep(AD_REFRESH_TIMEOUT);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private synchronized List<AdProviderBase> snapshotProviders() {
        List<AdProviderBase> list = new ArrayList<>();
        for (AdProviderBase p : providers) {
            if (p != null) {
                list.add(p);
            }
        }
        return list;
    }

    private void show(final AdProviderBase provider) {
        final Activity activity = getActivity();
        activity.runOnUiThread(() -> {
            if (shownProvider != null && shownProvider != provider) {
                shownProvider.hide();
            }
            shownProvider = provider;
            provider.show();
            setContainerVisible(adsVisible);
        });
    }

    private void setContainerVisible(final boolean visible) {
        getActivity().runOnUiThread(() -> {
            ViewGroup container = getAdContainer();
            if (container != null) {
                container.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
            }
        });
    }
}
