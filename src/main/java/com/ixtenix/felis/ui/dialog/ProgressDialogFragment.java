/*
 * Shows a modal, non-cancelable dialog holding only a large indeterminate spinner on a transparent
 * background, with the system bars hidden while it is up. The spinner is kept in a field so
 * onPause can post a ViewAction to it after 200 ms, unless the fragment is being removed or the
 * dialog was never created.
 */
package com.ixtenix.felis.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;

import actions.ViewAction;

public final class ProgressDialogFragment extends DialogFragment {

    /**
     * Null until onCreateDialog runs, which is why onPause checks it.
     */
    public ProgressBar progressBar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);

        Dialog dialog = new AlertDialog.Builder(requireContext())
                .setView(progressBar)
                .create();

        // Back presses and touches outside the dialog do not dismiss it, so the owner must dismiss
        // it in code.
        setCancelable(false);

        Window window = dialog.getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            View decorView = window.getDecorView();
            // The compat controller picks the insets controller of API 30+ or the window flags of
            // older releases.
            WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, decorView);
            // Hide the system bars while the progress dialog is shown.
            insetsController.hide(WindowInsetsCompat.Type.systemBars());

            // Hidden bars reappear briefly when the user swipes from the edge, then hide again.
            insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }

        return dialog;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Skipped when the fragment is leaving for good, so the action is only queued for a dialog
        // that will come back.
        if (!isRemoving() && null != progressBar) {
            progressBar.postDelayed(new ViewAction(progressBar, 4), 200L);
        }
    }
}
