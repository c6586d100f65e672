package com.ixtenix.funnetworks;

import android.app.Activity;
import android.app.Dialog;

/**
 * A dialog that reports its showing to a {@link NativeDialogStateChangedCallback}: opened when it
 * starts, closed when it stops.
 */
public class NativeDialog extends Dialog {
    private final NativeDialogStateChangedCallback stateChangedCallback;

    public NativeDialog(Activity activity, int theme, NativeDialogStateChangedCallback stateChangedCallback) {
        super(activity, theme);
        this.stateChangedCallback = stateChangedCallback;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (stateChangedCallback != null) {
            stateChangedCallback.onNativeDialogOpened();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (stateChangedCallback != null) {
            stateChangedCallback.onNativeDialogClosed();
        }
    }
}
