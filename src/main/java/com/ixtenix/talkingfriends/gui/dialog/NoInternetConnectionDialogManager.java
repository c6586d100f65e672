package com.ixtenix.talkingfriends.gui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ixtenix.talkingfriends.R;

/**
 * The dialog telling the user that what they chose needs an internet connection.
 */
public final class NoInternetConnectionDialogManager {

    private NoInternetConnectionDialogManager() {
    }

    public static Dialog create(Context context, OkDialogCallback callback) {
        return CommonOkDialogFactory.create(context, CommonOkDialogFactory.NO_TITLE,
                R.string.dialog_no_internet_connection, callback);
    }
}
