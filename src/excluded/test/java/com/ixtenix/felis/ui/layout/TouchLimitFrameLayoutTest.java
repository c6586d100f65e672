package com.ixtenix.felis.ui.layout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixtenix.felis.ui.layout") // its System.currentTimeMillis() follows the shadowed clock
public class TouchLimitFrameLayoutTest {
    private static MotionEvent event(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 0f, 0f, 0);
    }

    @Test
    public void blocksASecondTapWithinHundredMillisecondsOnly() {
        TouchLimitFrameLayout layout = new TouchLimitFrameLayout(RuntimeEnvironment.getApplication());
        assertFalse(layout.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN)));
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        assertTrue(layout.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN)));
        assertFalse(layout.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE)));
        ShadowSystemClock.advanceBy(Duration.ofMillis(70));
        assertFalse(layout.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN)));

        layout.setPreventTouchEvents(true);
        assertTrue(layout.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE)));
    }
}
