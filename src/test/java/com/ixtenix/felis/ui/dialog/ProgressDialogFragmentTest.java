/*
 * Checks that a ProgressDialogFragment shown in a Robolectric activity keeps its dialog open after
 * a back press, and that its progress bar is built inside that dialog's window.
 */
package com.ixtenix.felis.ui.dialog;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProgressDialogFragmentTest {

    @Test
    public void spinnerDialogIgnoresBackPresses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.show(activity.getSupportFragmentManager(), "progress");
        // Idling the main looper runs the pending fragment transaction, so the dialog exists
        // before requireDialog is called.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = fragment.requireDialog();
        dialog.onBackPressed();
        // Idle again so a dismissal posted by the back press would have run before the dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        // The bar's root view is the dialog's decor view, so the bar sits in the dialog and not in
        // the activity.
        assertSame(dialog.getWindow().getDecorView(), fragment.progressBar.getRootView());
    }
}
