package com.ixtenix.talkingfriends.gui.dialog;

import com.ixtenix.funnetworks.ui.YesNoDialogCallback;
import com.ixtenix.talkingfriends.MainProxy;

/**
 * Reports a yes/no dialog opened by id back to the main activity: yes and no answer it,
 * cancelling cancels it. Subclasses add what an answer does and call through.
 */
public class SimpleYesNoDialogCallback implements YesNoDialogCallback {

    protected final MainProxy main;
    protected final int id;

    public SimpleYesNoDialogCallback(MainProxy main, int id) {
        this.main = main;
        this.id = id;
    }

    @Override
    public void onYes() {
        main.onDialogAnswered(id);
    }

    @Override
    public void onNo() {
        main.onDialogAnswered(id);
    }

    @Override
    public void onCancel() {
        main.onDialogCanceled(id);
    }
}
