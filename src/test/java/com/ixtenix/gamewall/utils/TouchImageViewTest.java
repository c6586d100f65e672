/*
 * Checks that TouchImageView tints its image with the gw_design_close_tint color in SRC_ATOP mode
 * while pressed. When released, it sets a transparent filter in the same mode.
 */
package com.ixtenix.gamewall.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import com.ixtenix.gingersbirthdayfree.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {
    @Test
    public void pressedStateTintsAndReleaseClearsTheTint() {
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication(), null);
        // A solid white drawable gives the view an image for the filter to apply to.
        view.setImageDrawable(new ColorDrawable(0xffffffff));
        view.setPressed(true);
        int tint = RuntimeEnvironment.getApplication().getColor(R.color.gw_design_close_tint);
        // PorterDuffColorFilter equality compares color and mode, so a freshly built filter can be
        // compared with the view's.
        assertEquals(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP), view.getColorFilter());
        view.setPressed(false);
        // A transparent SRC_ATOP filter leaves the image as it is.
        assertEquals(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP), view.getColorFilter());
    }
}
