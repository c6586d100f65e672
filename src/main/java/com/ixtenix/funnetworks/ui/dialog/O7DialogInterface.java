package com.ixtenix.funnetworks.ui.dialog;

import android.view.View;

/** The content of an O7 dialog: its view, and what it does when cancelled or dismissed. */
public interface O7DialogInterface {

    void cancel();

    void dismiss();

    View getDialogView();
}
