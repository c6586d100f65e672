/*
 * Builds GWOutlineTextView from attributes and checks that the outline color is read and the
 * outline width becomes padding. It also checks that drawing leaves the text color and the paint
 * style as they were before the draw.
 */
package com.ixtenix.gamewall.ui.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import com.ixtenix.gingersbirthdayfree.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GWOutlineTextViewTest {
    @Test
    public void outlineWidthPadsTheTextAndDrawingRestoresTheFill() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.neon_outline_textColor, "#ff00ff00")
                .addAttribute(R.attr.neon_outline_width, "3.6px")
                .build();
        GWOutlineTextView view = new GWOutlineTextView(RuntimeEnvironment.getApplication(), attrs);
        view.setText("Play");
        // The color is read before drawing so that any change made while drawing the outline would
        // show in the later comparison.
        int base = view.getCurrentTextColor();
        assertEquals(0xff00ff00, view.getOutlineColor());
        assertEquals(3, view.getPaddingTop());

        // measure(0, 0) passes unspecified specs in both directions, so the view takes its natural
        // size before layout and draw.
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(base, view.getCurrentTextColor());
        // The paint must be back in FILL style after draw, so later text drawing does not use
        // another style.
        assertEquals(android.graphics.Paint.Style.FILL, view.getPaint().getStyle());
    }
}
