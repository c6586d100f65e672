/*
 * Checks that showing WebviewDialog forces the activity into sensor portrait and reports opened. A
 * back press must then dismiss it, restore the orientation the activity had before, and report
 * closed, in that order.
 */
package com.ixtenix.funnetworks.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import com.ixtenix.funnetworks.NativeDialogStateChangedCallback;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebviewDialogTest {

    @Test
    public void backClosesTheDialogAndRestoresTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Landscape is set first so that a restored orientation can be told apart from the
        // dialog's portrait.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The callback appends to this list, so the final check covers both the events and their
        // order.
        List<String> states = new ArrayList<>();
        WebviewDialog dialog = new WebviewDialog(activity, new NativeDialogStateChangedCallback() {
            @Override
            public void onNativeDialogOpened() {
                states.add("opened");
            }

            @Override
            public void onNativeDialogClosed() {
                states.add("closed");
            }
        }, false);

        dialog.loadUrl("https://example.com/page");
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());

        // Back is called on the dialog itself, so the dialog's own back handling closes it.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(List.of("opened", "closed"), states);
    }
}
