/*
 * Turns one button's touch gesture into a click on the alert dialog. onTouch dims the view on
 * press and restores it on lift or cancel. Only a lift inside the view's own bounds calls
 * onRelease, which uses the stored index to pick which of the dialog view's listeners runs.
 */
package dialogs;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.talkingfriends.gui.dialog.AlertDialogView;

/**
 * Touch handling of the alert dialog's buttons: the button dims while pressed and, when the finger
 * is lifted over it, the matching listener of the dialog runs. Index 0 is the positive button, 1
 * the neutral one, 2 the negative one; without an index it is the close button.
 */
public class DialogTouchListener implements View.OnTouchListener {

    /**
     * No case in onRelease matches -1, so it falls to default and runs the close listener; any
     * index other than 0, 1 or 2 does the same.
     */
    private static final int CLOSE_BUTTON = -1;
    private static final float PRESSED_ALPHA = 0.6f;

    private final AlertDialogView dialogView;
    private final int buttonIndex;

    public DialogTouchListener(AlertDialogView dialogView) {
        this(dialogView, CLOSE_BUTTON);
    }

    public DialogTouchListener(AlertDialogView dialogView, int buttonIndex) {
        this.dialogView = dialogView;
        this.buttonIndex = buttonIndex;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every action returns true, so the view keeps getting the gesture after ACTION_DOWN;
        // returning false there would mean ACTION_UP never arrives.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(PRESSED_ALPHA);
                return true;
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                return true;
            case MotionEvent.ACTION_UP:
                view.setAlpha(1f);
                // getX and getY are relative to the view, so the bounds start at 0,0; a 100x40
                // button lifted at x=120 is outside, and no listener runs.
                Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
                if (bounds.contains((int) event.getX(), (int) event.getY())) {
                    onRelease();
                }
                return true;
            default:
                return true;
        }
    }

    private void onRelease() {
        // The dialog's data is read at release time, not when the listener was built. Each
        // listener may be null, and then the release does nothing.
        DialogData data = dialogView.dialogData;
        switch (buttonIndex) {
            case 0:
                if (dialogView.getOnPositiveButtonListener() != null) {
                    dialogView.getOnPositiveButtonListener().onPositiveButtonClick(data);
                }
                break;
            case 1:
                if (dialogView.getOnNeutralButtonListener() != null) {
                    dialogView.getOnNeutralButtonListener().onNeutralButtonClick(data);
                }
                break;
            case 2:
                if (dialogView.getOnNegativeButtonListener() != null) {
                    dialogView.getOnNegativeButtonListener().onNegativeButtonClick(data);
                }
                break;
            default:
                if (dialogView.getOnCloseButtonListener() != null) {
                    dialogView.getOnCloseButtonListener().onCloseButtonClick(data);
                }
                break;
        }
    }
}
