package com.ixtenix.funnetworks.ui.event;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling of a button: shown as pressed while held; with dimOnPress it is also drawn half
 * transparent meanwhile. Subclasses call super in the callbacks they override.
 */
public class ButtonOnActionTouchListener extends DefaultOnActionTouchListener {
    private static final float PRESSED_ALPHA = 0.5f;

    private final boolean dimOnPress;
    private float alphaBeforePress = 1f;

    public ButtonOnActionTouchListener() {
        this(false);
    }

    public ButtonOnActionTouchListener(boolean dimOnPress) {
        this.dimOnPress = dimOnPress;
    }

    @Override
    public void onPress(View v, MotionEvent event) {
        v.setPressed(true);
        if (dimOnPress) {
            alphaBeforePress = v.getAlpha();
            v.setAlpha(PRESSED_ALPHA);
        }
    }

    @Override
    public void onRelease(View v, MotionEvent event) {
        unpress(v);
    }

    @Override
    public void onCancel(View v, MotionEvent event) {
        unpress(v);
    }

    private void unpress(View v) {
        v.setPressed(false);
        if (dimOnPress) {
            v.setAlpha(alphaBeforePress);
        }
    }
}
