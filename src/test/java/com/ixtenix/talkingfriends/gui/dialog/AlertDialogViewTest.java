/*
 * Tests AlertDialogView inflated from alert_dialog_view. The title stays hidden until one is set,
 * and a button shows only once it has a listener. The positive listener fires only when the touch
 * is released inside the button, and it receives the bound DialogData. Dismissing clears the
 * listener and the shown flag.
 */
package com.ixtenix.talkingfriends.gui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.gingersbirthday.R;

import dialogs.DialogData;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogViewTest {

    /**
     * Sends one touch event at a point local to the button, with zero meta state; the down and up
     * times are both taken from the current uptime.
     */
    private static boolean touch(View button, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void onlyButtonsWithListenersShowAndAReleaseOverOneAnswers() {
        AlertDialogView dialog = (AlertDialogView) View.inflate(RuntimeEnvironment.getApplication(),
                R.layout.alert_dialog_view, null);
        assertEquals(View.GONE, dialog.getTitleView().getVisibility());

        final List<DialogData> answers = new ArrayList<>();
        dialog.setOnPositiveButtonListener(answers::add);
        DialogData data = new DialogData(-17);
        dialog.setTitle("Title");
        dialog.bind(data);

        assertEquals(View.VISIBLE, dialog.getButtonPositive().getVisibility());
        assertEquals(View.GONE, dialog.getButtonNegative().getVisibility());
        assertEquals(View.VISIBLE, dialog.getTitleView().getVisibility());

        View positive = dialog.getButtonPositive();
        // Laid out by hand to 100x40 because nothing measured it, so x 150 is outside the button
        // and x 20 is inside.
        positive.layout(0, 0, 100, 40);
        // lifted outside the button: no answer
        touch(positive, MotionEvent.ACTION_DOWN, 10, 10);
        touch(positive, MotionEvent.ACTION_UP, 150, 10);
        assertEquals(0, answers.size());
        touch(positive, MotionEvent.ACTION_DOWN, 10, 10);
        touch(positive, MotionEvent.ACTION_UP, 20, 10);
        assertEquals(1, answers.size());
        // The listener gets the same DialogData instance that was passed to bind.
        assertSame(data, answers.get(0));

        dialog.dismiss();
        // Dismiss drops the positive listener and resets shown.
        assertNull(dialog.getOnPositiveButtonListener());
        assertFalse(dialog.shown);
    }
}
