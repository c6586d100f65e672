package com.ixtenix.felis.ui.dialog;

import insets.InsetsControllerImpl;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.widget.ProgressBar;

import androidx.core.view.C0;
import androidx.core.view.D0_2;
import androidx.core.view.E0_2;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

import actions.ViewAction;

import dialogs.DialogBuilder;

import decor.DecorViewHelper;

public final class ProgressDialogFragment extends DialogFragment {

    public ProgressBar progressBar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);

        Dialog dialog = new DialogBuilder(requireContext())
                .setView(progressBar)
                .create();

        // Back presses and outside taps cannot dismiss the spinner.
        setCancelable(false);

        Window window = dialog.getWindow();
        // getWindow can be null, and then the system bars stay as they are.
        if (null != window) {
            // The transparent background leaves only the spinner visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            View decorView = window.getDecorView();
            DecorViewHelper decorViewHelper = new DecorViewHelper(decorView);
            InsetsControllerImpl insetsController;

            // getInsetsController exists only from API 30, so older releases take the window-based
            // branches.
            if (Build.VERSION.SDK_INT >= 30) {
                WindowInsetsController controller = window.getInsetsController();
                insetsController = new E0_2(controller, decorViewHelper);
                ((E0_2) insetsController).p = window;
            } else if (Build.VERSION.SDK_INT >= 26) {
                insetsController = new D0_2(window, decorViewHelper);
            } else {
                insetsController = new C0(window, decorViewHelper);
            }
            // Hide the system bars while the progress dialog is shown.
            insetsController.hide(WindowInsetsCompat.Type.systemBars());

            insetsController.applyBehavior();
        }

        return dialog;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Skipped while the fragment is being removed or before a dialog was built. The action
        // runs on the bar 200 ms later.
        if (!isRemoving() && null != progressBar) {
            progressBar.postDelayed(new ViewAction(progressBar, 4), 200L);
        }
    }
}
