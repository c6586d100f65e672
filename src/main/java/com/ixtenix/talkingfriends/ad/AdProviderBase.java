package com.ixtenix.talkingfriends.ad;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * One banner ad network. It registers with the manager at its index; the manager calls
 * {@link #setup()} and {@link #requestFreshAd()} off the UI thread and shows the provider whose
 * request delivered.
 */
public abstract class AdProviderBase {

    protected final AdManager adManager;
    protected final int adIndex;
    protected String name;
    /** Banner width in dp: 728 on screens at least that wide, 320 otherwise. */
    protected final int width;
    /** Why the last request gave no ad ("fail-nofill", "fail-timeout", ...). */
    protected String failReason;

    private RelativeLayout topLevel;

    public AdProviderBase(AdManager adManager, int adIndex) {
        this.adManager = adManager;
        this.adIndex = adIndex;
        DisplayMetrics metrics = adManager.getActivity().getResources().getDisplayMetrics();
        this.width = metrics.widthPixels / metrics.density >= 728 ? 728 : 320;
        adManager.registerProvider(adIndex, this);
    }

    /** Prepares for the next request; the provider's layout is (re)attached to the ad view. */
    public void setup() {
        failReason = null;
        if (topLevel != null) {
            adManager.getActivity().runOnUiThread(() -> attach(topLevel));
        }
    }

    /** The view the provider shows. */
    protected abstract View getAdView();

    /** Blocks until a new ad arrived (true) or the request failed (false, {@link #failReason}). */
    public abstract boolean requestFreshAd();

    public int getWidth() {
        return width;
    }

    /** Banner height in dp for the width: 90 for 728, 50 for 320. */
    public int getHeight() {
        return width >= 728 ? 90 : 50;
    }

    public String getName() {
        return name;
    }

    /** A layout of banner size, centred at the bottom, to hold the ad view. */
    protected RelativeLayout createTopLevel(View adView) {
        float density = adManager.getActivity().getResources().getDisplayMetrics().density;
        RelativeLayout layout = new RelativeLayout(adManager.getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Math.round(getWidth() * density), Math.round(getHeight() * density));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.setLayoutParams(params);
        return layout;
    }

    /** Keeps the layout and puts it, hidden, into the manager's ad view. Runs on the UI thread. */
    protected void setupLayout(RelativeLayout layout) {
        topLevel = layout;
        layout.setVisibility(View.GONE);
        attach(layout);
    }

    private void attach(RelativeLayout layout) {
        ViewGroup container = adManager.getAdContainer();
        if (container != null && layout.getParent() == null) {
            container.addView(layout);
        }
    }

    void show() {
        View view = getAdView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    void hide() {
        View view = getAdView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    protected void adClicked() {
        BaseAdManager.AdManagerCallback callback = AdManager.getAdManagerCallback();
        if (callback != null) {
            callback.logEvent("AdClicked", "provider", name);
        }
    }
}
