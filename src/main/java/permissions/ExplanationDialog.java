package permissions;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Dialog about one permission. Mode 1 explains why the permission is needed before the system
 * dialog asks for it; mode 2 tells that a needed permission was denied for good and offers the
 * app settings; mode 3 only informs. {@link #isActionTaken()} tells whether the user chose the
 * action (continue / open settings) rather than dismissing.
 */
public class ExplanationDialog extends AlertDialog {
    public static final int MODE_EXPLANATION = 1;
    public static final int MODE_FIX_IT = 2;
    public static final int MODE_INFO = 3;

    private final Permission permission;
    private final int mode;
    private boolean actionTaken;

    public ExplanationDialog(Activity activity, Permission permission, int mode) {
        super(activity);
        setOwnerActivity(activity);
        this.permission = permission;
        this.mode = mode;

        setMessage(activity.getString(mode == MODE_FIX_IT ? permission.fixItTextId : permission.explanationTextId));
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), (dialog, which) -> {
            actionTaken = true;
            dialog.dismiss();
        });
        if (mode != MODE_INFO) {
            setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss());
        }
    }

    public Permission getPermission() {
        return permission;
    }

    public int getMode() {
        return mode;
    }

    public boolean isActionTaken() {
        return actionTaken;
    }
}
