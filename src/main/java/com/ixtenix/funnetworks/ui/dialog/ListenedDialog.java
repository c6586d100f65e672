package com.ixtenix.funnetworks.ui.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * An immersive dialog with several dismiss listeners (each told once) and the soft-pause and
 * intrusive flags the dialog manager reads: soft pause pauses the game while the dialog is up;
 * an intrusive dialog is one the user did not ask for.
 */
public class ListenedDialog extends ImmersiveDialog {
    private final List<OnDismissListener> dismissListeners = new ArrayList<>();
    private boolean softPause = true;
    private boolean intrusive = true;

    public ListenedDialog(Context context) {
        super(context);
        super.setOnDismissListener(dialog -> {
            List<OnDismissListener> listeners = new ArrayList<>(dismissListeners);
            dismissListeners.clear();
            for (OnDismissListener listener : listeners) {
                listener.onDismiss(dialog);
            }
        });
    }

    public void addOnDismissListener(OnDismissListener listener) {
        dismissListeners.add(listener);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        addOnDismissListener(listener);
    }

    public boolean isSoftPause() {
        return softPause;
    }

    public void setSoftPause(boolean softPause) {
        this.softPause = softPause;
    }

    public boolean isIntrusive() {
        return intrusive;
    }

    public void setIntrusive(boolean intrusive) {
        this.intrusive = intrusive;
    }
}
