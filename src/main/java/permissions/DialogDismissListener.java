package permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import com.ixtenix.funnetworks.permission.PermissionController;
import com.ixtenix.funnetworks.util.Logger;

/**
 * Acts on the choice made in an {@link ExplanationDialog} once it closes: after an accepted
 * explanation the ask is counted and the system dialog requested; an accepted fix-me dialog opens
 * the app's settings page. Every close frees the controller for the next dialog.
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener {
    private static final String TAG = "DialogDismissListener";

    private final PermissionController controller;
    private final int mode;
    private final Permission permission;
    private final Activity activity;

    public DialogDismissListener(PermissionController controller, int mode, Permission permission, Activity activity) {
        this.controller = controller;
        this.mode = mode;
        this.permission = permission;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        PermissionController.dialogShowing.set(false);
        boolean actionTaken = dialog instanceof ExplanationDialog && ((ExplanationDialog) dialog).isActionTaken();
        if (!actionTaken) {
            return;
        }
        if (mode == ExplanationDialog.MODE_EXPLANATION) {
            countAsk();
            controller.requestSystemPermission(permission);
        } else if (mode == ExplanationDialog.MODE_FIX_IT) {
            openAppSettings();
        }
    }

    /**
     * Counts one ask: in the session (askCounts) and in the stored counters the controller's ask
     * limits read ("&lt;permission&gt;" and "&lt;permission&gt;all").
     */
    @SuppressWarnings("unchecked")
    private void countAsk() {
        Integer sessionCount = (Integer) controller.askCounts.get(permission);
        controller.askCounts.put(permission, sessionCount == null ? 1 : sessionCount + 1);

        SharedPreferences prefs = controller.getPreferences();
        if (prefs != null) {
            String key = permission.androidPermission;
            prefs.edit()
                    .putInt(key, prefs.getInt(key, 0) + 1)
                    .putInt(key + "all", prefs.getInt(key + "all", 0) + 1)
                    .apply();
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warning(TAG, "Unable to open settings for %s", permission, e);
        }
    }
}
