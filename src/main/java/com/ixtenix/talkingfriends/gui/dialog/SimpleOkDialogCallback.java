package com.ixtenix.talkingfriends.gui.dialog;

import com.ixtenix.talkingfriends.MainProxy;

/**
 * Reports an OK dialog opened by id back to the main activity: OK answers it, cancelling cancels
 * it.
 */
public class SimpleOkDialogCallback implements OkDialogCallback {

    protected final MainProxy main;
    protected final int id;

    public SimpleOkDialogCallback(MainProxy main, int id) {
        this.main = main;
        this.id = id;
    }

    @Override
    public void onOk() {
        main.onDialogAnswered(id);
    }

    @Override
    public void onCancel() {
        main.onDialogCanceled(id);
    }
}
