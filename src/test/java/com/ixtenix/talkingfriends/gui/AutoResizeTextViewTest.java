/*
 * Native-graphics Robolectric tests of AutoResizeTextView. laidOut places the view in a 200x60 px
 * FrameLayout, sets its size, max, min and text, then runs measure and layout, after which the
 * tests read the fitted size. Long text must shrink until measureHeight fits 60 px, but not below
 * the minimum. Emptying the text keeps the pixel size, and a minimum above the maximum is refused.
 */
package com.ixtenix.talkingfriends.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoResizeTextViewTest {

    private static AutoResizeTextView laidOut(String text, float textSizePx, float minTextSizePx) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        AutoResizeTextView view = new AutoResizeTextView(RuntimeEnvironment.getApplication(), null);
        // Pixel layout params plus the EXACTLY specs below fix the box at 200x60 px whatever the
        // screen density.
        parent.addView(view, new FrameLayout.LayoutParams(200, 60));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        // The maximum equals the starting size, so fitting can only shrink the text.
        view.setMaxTextSize(textSizePx);
        view.setMinTextSize(minTextSizePx);
        view.setText(text);
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        // After measure and layout the view has fitted its text, so callers read the fitted size
        // directly.
        parent.layout(0, 0, 200, 60);
        return view;
    }

    @Test
    public void overflowingTextShrinksUntilItFitsButNotBelowTheMinimum() {
        String longText = "a text far too long for such a small box, it wraps over many lines of the view";
        AutoResizeTextView fitted = laidOut(longText, 40, 1);
        assertTrue(fitted.getTextSize() < 40);
        // At the fitted size and the 200 px width, the text's measured height stays within the 60
        // px box.
        assertTrue(fitted.measureHeight(fitted.getTextSize(), 200, longText) <= 60);

        AutoResizeTextView clamped = laidOut(longText, 40, 30);
        // Even 30 px overflows the box here, so the size stops at the 30 px minimum.
        assertEquals(30f, clamped.getTextSize(), 0.01f);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void refitKeepsThePixelSizeWhenTheTextIsEmptied() {
        // Under xhdpi a dp value would scale by 2, so keeping exactly 20 px shows that refitting
        // keeps the size in pixels.
        AutoResizeTextView view = laidOut("a", 20, 1);
        assertEquals(20f, view.getTextSize(), 0.01f);

        view.setText("");
        view.autofit();
        assertEquals(20f, view.getTextSize(), 0.01f);
    }

    @Test(expected = IllegalArgumentException.class)
    public void theMinimumMayNotExceedTheMaximum() {
        AutoResizeTextView view = new AutoResizeTextView(RuntimeEnvironment.getApplication(), null);
        view.setMaxTextSize(20);
        // A minimum of 30 above the maximum of 20 throws.
        view.setMinTextSize(30);
    }
}
