package com.ixtenix.funnetworks.ui.event;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the touches of a button into press, release (finger lifted over the button) and cancel
 * (lifted elsewhere, or the gesture cancelled). The button shows as pressed while held; with
 * dimOnPress it is also drawn half transparent.
 */
public class ButtonOnActionTouchListener implements View.OnTouchListener {
    private static final float PRESSED_ALPHA = 0.5f;

    private final boolean dimOnPress;
    private float alphaBeforePress = 1f;
    private boolean pressed;

    public ButtonOnActionTouchListener() {
        this(false);
    }

    public ButtonOnActionTouchListener(boolean dimOnPress) {
        this.dimOnPress = dimOnPress;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                onPress(v, event);
                return true;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    pressed = false;
                    if (isInside(v, event)) {
                        onRelease(v, event);
                    } else {
                        onCancel(v, event);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pressed) {
                    pressed = false;
                    onCancel(v, event);
                }
                return true;
            default:
                return true;
        }
    }

    public void onPress(View v, MotionEvent event) {
        v.setPressed(true);
        if (dimOnPress) {
            alphaBeforePress = v.getAlpha();
            v.setAlpha(PRESSED_ALPHA);
        }
    }

    public void onRelease(View v, MotionEvent event) {
        unpress(v);
    }

    public void onCancel(View v, MotionEvent event) {
        unpress(v);
    }

    private void unpress(View v) {
        v.setPressed(false);
        if (dimOnPress) {
            v.setAlpha(alphaBeforePress);
        }
    }

    private static boolean isInside(View v, MotionEvent event) {
        Rect bounds = new Rect(0, 0, v.getWidth(), v.getHeight());
        return bounds.contains((int) event.getX(), (int) event.getY());
    }
}
