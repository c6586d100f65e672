/*
 * Extends ViewPager so that page scrolls can be slowed down or sped up and finger swipes can be
 * switched off. The constructor uses reflection to swap the pager's private scroller for a
 * FixedScroller, and setScrollDurationFactor then scales every scroll it starts. Touches reach
 * ViewPager only while swipable is true, and it starts false.
 */
package com.ixtenix.promo.news.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class NewsViewPager extends ViewPager {

    /**
     * Stays null if the reflection in the constructor fails, and then duration scaling is skipped
     * without error.
     */
    public FixedScroller scroller = null;
    public boolean swipable;

    public NewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Replace the pager's private scroller with one whose scroll duration can be scaled
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            // Reuses the pager's own static interpolator, so only the timing changes and not the
            // easing curve.
            scroller = new FixedScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return swipable && super.onTouchEvent(ev);
    }

    public void setScrollDurationFactor(double scrollFactor) {
        if (scroller == null) {
            return;
        }
        scroller.durationFactor = scrollFactor;
    }

    public void setViewPagerSwipable(boolean swipable) {
        this.swipable = swipable;
    }

    public final class FixedScroller extends Scroller {
        public double durationFactor = 1;

        public FixedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The factor multiplies the requested duration and the cast truncates, e.g. 250 with
            // factor 1.5 gives 375, and 3 with factor 0.5 gives 1.
            super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
        }
    }
}
