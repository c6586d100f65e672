/*
 * Counts app starts and builds the dialog that asks about push notifications. The constructor
 * bumps the stored counter once, and the checks on the start number read the value fixed at
 * construction. The dialog builder records that the question was asked, and its buttons switch
 * push on or off through PushHandler before telling the callback.
 */
package com.ixtenix.funnetworks.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.R;
import com.ixtenix.funnetworks.ui.YesNoDialogCallback;
import com.ixtenix.funnetworks.ui.dialog.ListenedDialog;

/**
 * Counts the app's starts (prefs "PushNotifications", "numStarts": one per instance) and asks the
 * user to subscribe to push notifications: yes turns them on, no turns them off.
 */
public class PushNotifications {
    static final String PREFS = "PushNotifications";
    static final String KEY_NUM_STARTS = "numStarts";
    static final String KEY_ASKED = "asked";

    private final Activity activity;
    private final int numStarts;

    public PushNotifications(Activity activity) {
        this.activity = activity;
        SharedPreferences prefs = prefs();
        // Example: on the first run 0 is stored, so numStarts becomes 1 and 1 is written. Each
        // construction counts, so two instances made in one start count as two starts.
        numStarts = prefs.getInt(KEY_NUM_STARTS, 0) + 1;
        prefs.edit().putInt(KEY_NUM_STARTS, numStarts).apply();
    }

    public boolean isSecondAppStart() {
        // This is an exact match, true only in the run that stored 2 and never after.
        return numStarts == 2;
    }

    public boolean isFourthAppStart() {
        return numStarts == 4;
    }

    public Dialog checkSubscribeToPushNotifications(YesNoDialogCallback callback) {
        return checkSubscribeToPushNotifications(callback, true);
    }

    /**
     * The subscription question, not yet shown; with onlyOnce, null when it was asked before.
     */
    public Dialog checkSubscribeToPushNotifications(final YesNoDialogCallback callback, boolean onlyOnce) {
        // Without onlyOnce the dialog is built every time, and the asked flag is set again.
        if (onlyOnce && prefs().getBoolean(KEY_ASKED, false)) {
            return null;
        }
        // The flag is set while the dialog is built, before it is shown or answered, so a dialog
        // that is dropped or cancelled still counts as asked.
        prefs().edit().putBoolean(KEY_ASKED, true).apply();
        // The dialog is returned without being shown; the caller must show it.
        final ListenedDialog dialog = new ListenedDialog(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText(R.string.push_subscribe_question);
        Button yes = new Button(activity);
        yes.setText(R.string.push_subscribe_yes);
        yes.setOnClickListener(v -> {
            // Push is switched before the dialog closes and the callback runs, so the callback
            // already sees the new setting.
            PushHandler.register(activity);
            dialog.dismiss();
            callback.onYes();
        });
        Button no = new Button(activity);
        no.setText(R.string.push_subscribe_no);
        no.setOnClickListener(v -> {
            PushHandler.unregister(activity);
            dialog.dismiss();
            callback.onNo();
        });
        // Back or a touch outside the dialog reports onCancel and leaves the push setting
        // unchanged.
        dialog.setOnCancelListener(d -> callback.onCancel());
        column.addView(text);
        column.addView(yes);
        column.addView(no);
        dialog.setContentView(column);
        return dialog;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }
}
