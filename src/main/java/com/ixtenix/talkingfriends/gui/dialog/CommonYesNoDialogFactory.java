/*
 * Inflates the yes/no layout into an O7Dialog and initialises its view with the texts, the
 * callback and a closer; the factory keeps no state.
 */
package com.ixtenix.talkingfriends.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ixtenix.funnetworks.ui.YesNoDialogCallback;
import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.gui.O7Dialog;

/**
 * Builds the app's yes/no questions as O7 dialogs.
 */
public final class CommonYesNoDialogFactory {

    private CommonYesNoDialogFactory() {
    }

    public static Dialog createO7Dialog(Context context, int titleResId, int messageResId, YesNoDialogCallback callback) {
        YesNoDialogView view = (YesNoDialogView) View.inflate(context, R.layout.dialog_yes_no, null);
        final O7Dialog dialog = new O7Dialog(view);
        // The closer is bound to the dialog built just above, so init has to follow its
        // construction.
        view.init(titleResId, messageResId, callback, dialog::dismiss);
        return dialog;
    }
}
