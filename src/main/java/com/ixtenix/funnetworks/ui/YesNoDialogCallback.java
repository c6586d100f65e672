package com.ixtenix.funnetworks.ui;

/**
 * The answer of a yes/no dialog: one of the buttons, or cancelled (back, outside touch).
 */
public interface YesNoDialogCallback {

    void onYes();

    void onNo();

    void onCancel();
}
