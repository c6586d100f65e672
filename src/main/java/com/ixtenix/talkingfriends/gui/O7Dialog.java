/*
 * Wraps an O7DialogInterface view in a full-screen dialog that outside touches do not close.
 * Cancel and dismiss are forwarded to the interface first. dismiss then notifies the listeners
 * added through addOnDismissListener and drops both the interface and the listener list, so a
 * second dismiss only runs the base dismissal.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.ixtenix.funnetworks.R;
import com.ixtenix.funnetworks.ui.dialog.ImmersiveDialog;
import com.ixtenix.funnetworks.ui.dialog.O7DialogInterface;

import java.util.LinkedList;

public class O7Dialog extends ImmersiveDialog {
    private O7DialogInterface dialogInterface;

    private boolean softPause = false;

    private boolean intrusive = false;

    private LinkedList<DialogInterface.OnDismissListener> dismissListeners;

    public O7Dialog(O7DialogInterface dialogInterface) {
        this(dialogInterface, R.style.O7DialogTheme);
    }

    public O7Dialog(O7DialogInterface dialogInterface, int theme) {
        // The dialog's context comes from the supplied view, so getDialogView must return a
        // non-null view.
        super(dialogInterface.getDialogView().getContext(), theme);

        dismissListeners = new LinkedList<>();

        this.dialogInterface = dialogInterface;

        this.setContentView(dialogInterface.getDialogView());
        this.setCanceledOnTouchOutside(false);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public void cancel() {
        if(dialogInterface != null){
            dialogInterface.cancel();
        }
        super.cancel();
    }

    @Override
    public void dismiss() {
        if (dialogInterface == null) {
            super.dismiss();
            return;
        }

        dialogInterface.dismiss();

        // Listeners run before the base dismissal, and each runs at most once, because the list is
        // cleared and then dropped.
        for (OnDismissListener listener : dismissListeners) {
            listener.onDismiss(this);
        }
        dismissListeners.clear();
        super.dismiss();
        // After this the list is null, so addOnDismissListener may only be called before the first
        // dismiss.
        dismissListeners = null;
        dialogInterface = null;
    }

    public void addOnDismissListener(OnDismissListener listener) {
        dismissListeners.add(listener);
    }

    public O7DialogInterface getDialogInterface() {
        return dialogInterface;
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
