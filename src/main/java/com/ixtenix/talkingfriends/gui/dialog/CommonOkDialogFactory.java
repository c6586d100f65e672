package com.ixtenix.talkingfriends.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.ixtenix.talkingfriends.R;

/**
 * Builds the app's message dialogs: an optional title, a message and an OK button, answered through
 * an {@link OkDialogCallback}.
 */
public final class CommonOkDialogFactory {

    /** Title resource meaning "no title". */
    public static final int NO_TITLE = -1;

    private CommonOkDialogFactory() {
    }

    public static Dialog create(Context context, int titleResId, int messageResId, final OkDialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(messageResId)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> callback.onOk())
                .setOnCancelListener(dialog -> callback.onCancel());
        if (titleResId != NO_TITLE) {
            builder.setTitle(titleResId);
        }
        return builder.create();
    }
}
