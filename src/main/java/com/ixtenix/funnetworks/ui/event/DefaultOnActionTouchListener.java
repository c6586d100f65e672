/*
 * Tracks one gesture with the pressed flag. A down sets it and calls onPress. The first up or
 * cancel after that clears it and calls exactly one of onRelease or onCancel.
 */
package com.ixtenix.funnetworks.ui.event;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the touches of a view into press, release (finger lifted over the view) and cancel
 * (lifted elsewhere, or the gesture cancelled). All touches are consumed.
 */
public abstract class DefaultOnActionTouchListener implements View.OnTouchListener {
    private boolean pressed;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                onPress(v, event);
                break;
            case MotionEvent.ACTION_UP:
                // An up with no down before it is ignored, so onRelease and onCancel never fire
                // without an onPress.
                if (pressed) {
                    pressed = false;
                    if (isInside(v, event)) {
                        onRelease(v, event);
                    } else {
                        onCancel(v, event);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pressed) {
                    pressed = false;
                    onCancel(v, event);
                }
                break;
            default:
                break;
        }
        // Returning true for the down is what makes the view receive the rest of the gesture.
        return true;
    }

    public abstract void onPress(View v, MotionEvent event);

    public abstract void onRelease(View v, MotionEvent event);

    public abstract void onCancel(View v, MotionEvent event);

    private static boolean isInside(View v, MotionEvent event) {
        // The bounds are in the view's own coordinates, as getX and getY are. Rect.contains
        // excludes the right and bottom edges, so on a 100x50 view an up at x 100 counts as
        // outside.
        Rect bounds = new Rect(0, 0, v.getWidth(), v.getHeight());
        return bounds.contains((int) event.getX(), (int) event.getY());
    }
}
