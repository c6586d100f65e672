/*
 * Shows and hides one indeterminate ProgressBar centered over the activity's content view. Both
 * methods run their view work through Activity.runOnUiThread, so they can be called from any
 * thread, and both find the bar by its view tag instead of keeping a reference to it.
 */
package com.ixtenix.funnetworks.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinning progress indicator laid over the activity's content while it waits for something.
 */
public final class UiUtils {
    /**
     * Marks the bar so that show and hide find the same view across calls.
     */
    private static final String PROGRESS_TAG = "funnetworks.progress";

    private UiUtils() {
    }

    public static void showProgressBar(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // With a bar already present, a repeated show adds nothing, so a single hide removes
            // it.
            if (content == null || content.findViewWithTag(PROGRESS_TAG) != null) {
                return;
            }
            ProgressBar progressBar = new ProgressBar(activity);
            progressBar.setIndeterminate(true);
            progressBar.setTag(PROGRESS_TAG);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            content.addView(progressBar, params);
        });
    }

    public static void hideProgressBar(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Null when no bar is shown, which makes hide a no-op.
            View progressBar = content == null ? null : content.findViewWithTag(PROGRESS_TAG);
            if (progressBar != null) {
                content.removeView(progressBar);
            }
        });
    }
}
