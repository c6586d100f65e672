package com.ixtenix.talkingfriends.gui.dialog;

/**
 * Answer of a dialog with a single OK button: OK, or the dialog cancelled (back, outside tap).
 */
public interface OkDialogCallback {
    void onOk();

    void onCancel();
}
