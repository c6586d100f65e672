package com.ixtenix.funnetworks.ui.dialog;

import android.content.Context;

import com.ixtenix.talkingfriends.gui.O7Dialog;

/**
 * Dialog holding the parental gate, of the kind the dialog manager opens as -23. It soft-pauses
 * the game unless the caller turns that off; OK closes it (giving the pause back) before its
 * listener acts, so a gate that passes can open the shop.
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
        setSoftPause(true);
    }

    public O7ParentalGateDialogView getParentalGateDialogView() {
        return parentalGateDialogView;
    }
}
