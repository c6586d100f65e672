package touch;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.event.ButtonOnActionTouchListener;

import my.ActionListener;

/**
 * Touch handling of a control that stands for one action of its owner view: shown as pressed while
 * held; a release over it hands the action's index to the listener while the owner is enabled.
 */
public class ActionTouchListener extends ButtonOnActionTouchListener {
    private final View owner;
    private final ActionListener listener;
    private final int index;

    public ActionTouchListener(View owner, ActionListener listener, int index) {
        this.owner = owner;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        if (owner.isEnabled()) {
            listener.onAction(index);
        }
    }
}
