// Stand-in for the Kidoz Android SDK banner view; only the members this project calls. No network
// call: load() reports a loaded banner at once, show() displays a plain placeholder view and reports
// it shown, hide() removes it and reports it closed.
package com.kidoz.sdk.api.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KidozBannerView extends FrameLayout {
    public enum Position { TOP_CENTER }

    private BannerAdCallback listener;
    private Position position = Position.TOP_CENTER;
    private boolean loaded;

    public KidozBannerView(Activity activity) {
        super(activity);
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerPosition(Position position) {
        this.position = position;
    }

    public Position getBannerPosition() {
        return position;
    }

    /** Laid out but invisible until show(). */
    public void setLayoutWithoutShowing() {
        setVisibility(View.INVISIBLE);
    }

    public void setKidozBannerListener(BannerAdCallback listener) {
        this.listener = listener;
    }

    public void load() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void show() {
        if (!loaded) {
            if (listener != null) {
                listener.onAdFailedToShow(new com.kidoz.sdk.api.general.KidozError(10405, "Banner not loaded."));
            }
            return;
        }
        setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onAdShown();
            listener.onAdImpression();
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
