package com.ixtenix.funnetworks.ui.dialog;

import android.content.Context;

import com.ixtenix.talkingfriends.gui.O7Dialog;

/**
 * Dialog holding the parental gate, of the kind the dialog manager opens as -23. Like other O7
 * dialogs it leaves the game running unless the caller asks for a soft pause (a gate that
 * passes opens the shop, which a paused game would refuse); without a listener, OK only closes it.
 */
public class O7ParentalGateDialog extends O7Dialog {
    private final O7ParentalGateDialogView parentalGateDialogView;

    public O7ParentalGateDialog(Context context) {
        this(new O7ParentalGateDialogView(context));
    }

    private O7ParentalGateDialog(O7ParentalGateDialogView view) {
        super(view);
        parentalGateDialogView = view;
        view.setDialog(this);
    }

    public O7ParentalGateDialogView getParentalGateDialogView() {
        return parentalGateDialogView;
    }
}
