package com.ixtenix.funnetworks.ui.dialog;

import android.content.Context;

/** Dialog holding the parental gate; without a listener, OK only closes it. */
public class O7ParentalGateDialog extends ListenedDialog {
    private final O7ParentalGateDialogView parentalGateDialogView;

    public O7ParentalGateDialog(Context context) {
        super(context);
        parentalGateDialogView = new O7ParentalGateDialogView(context, this);
        setContentView(parentalGateDialogView);
        setCanceledOnTouchOutside(false);
    }

    public O7ParentalGateDialogView getParentalGateDialogView() {
        return parentalGateDialogView;
    }
}
