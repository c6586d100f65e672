package com.ixtenix.talkingfriends.gui.view;

import android.content.Context;
import android.view.View;

import com.ixtenix.funnetworks.ui.dialog.O7ParentalGateDialog;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.R;

/**
 * Tells the user that child mode is on and lets a grown-up switch it off: the switch asks the
 * parental gate (dialog -23) first, and only a passed gate turns child mode off.
 */
public class ChildModeOffView extends AbstractMainViewHelper {

    public ChildModeOffView(MainProxy main, Integer viewId) {
        super(main, viewId);
    }

    @Override
    protected void onViewFound(View view) {
        view.findViewById(R.id.childModeOffButton).setOnClickListener(v -> askParentalGate());
        view.findViewById(R.id.childModeOffClose).setOnClickListener(v -> hideView());
    }

    private void askParentalGate() {
        O7ParentalGateDialog dialog = new O7ParentalGateDialog(main);
        dialog.getParentalGateDialogView().setOnInputFinishedListener((gate, passed) -> {
            gate.dismiss();
            if (passed) {
                turnChildModeOff();
            }
        });
        // this panel holds the game's pause; the gate over it takes none of its own
        dialog.setSoftPause(false);
        main.checkAndOpenDialog(-23, dialog);
    }

    private void turnChildModeOff() {
        main.getSharedPreferences(main.getPreferencesName(), Context.MODE_PRIVATE)
                .edit().putBoolean("childMode", false).apply();
        main.onChildModeToggle(false);
        hideView();
    }
}
