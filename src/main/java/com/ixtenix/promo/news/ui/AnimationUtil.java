package com.ixtenix.promo.news.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Attention animations of the news pages.
 */
public final class AnimationUtil {

    private AnimationUtil() {
    }

    /**
     * Pulses the view about its centre without end: it grows to factor times its size in
     * durationMs and shrinks back in the same time.
     */
    public static void pulseXYInfiniteAnimationWithFactor(View view, int durationMs, float factor) {
        ScaleAnimation pulse = new ScaleAnimation(1f, factor, 1f, factor,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(durationMs);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        view.startAnimation(pulse);
    }
}
