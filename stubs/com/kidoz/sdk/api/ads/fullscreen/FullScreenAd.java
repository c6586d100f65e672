// Stand-in for the Kidoz Android SDK full-screen ad; only the members this project calls. No
// network call: show() opens a plain full-screen dialog as the ad, reports it shown, and reports it
// closed when the dialog is dismissed.
package com.kidoz.sdk.api.ads.fullscreen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public abstract class FullScreenAd {
    private final Activity activity;
    private boolean loaded = true;

    protected FullScreenAd(Activity activity) {
        this.activity = activity;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded || activity == null || activity.isFinishing()) {
            onFailedToShow();
            return;
        }
        loaded = false;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.BLACK);
        label.setTextColor(Color.WHITE);
        label.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(label);
        dialog.setOnDismissListener(d -> onClosed());
        dialog.show();
        onShown();
    }

    protected abstract void onShown();

    protected abstract void onFailedToShow();

    protected abstract void onClosed();
}
