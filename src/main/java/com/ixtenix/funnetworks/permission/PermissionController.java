package com.ixtenix.funnetworks.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixtenix.funnetworks.util.Logger;

import permissions.DialogDismissListener;
import permissions.ExplanationDialog;
import permissions.Permission;
import permissions.PermissionConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Decides whether a runtime permission may be asked, using stored ask counts, a per-session count
 * and the system's rationale flag.
 */
public class PermissionController {

    public final PermissionConfig config;

    /**
     * Static, so it is shared by every controller in the process.
     */
    public static AtomicBoolean dialogShowing = new AtomicBoolean(false);

    public WeakReference<Activity> activityRef;

    /**
     * Stays below 65536, the range fragment-based activities accept for request codes.
     */
    private static final int REQUEST_CODE_RUNTIME_PERMISSION = 56435;

    public int denyLimit = 2; // stored ask count at which a non-crucial permission is not asked any more
    public int askLimit = 1; // asks of a non-crucial permission allowed per session

    /**
     * Per-session ask counts keyed by the Permission object; a missing entry means not asked this
     * session.
     */
    public HashMap askCounts;

    public Permission pendingPermission;

    public PermissionController(final Activity activity, final PermissionConfig config) {
        // Held weakly so the controller does not keep the activity alive; every method returns
        // early once it is collected.
        activityRef = new WeakReference<>(activity);
        this.config = config;
        askCounts = new HashMap();
    }

    /**
     * Same as the four-argument form, with no callback.
     */
    public int askForPermission(@NonNull final Permission permission, final boolean crucial, final boolean systemPermissionDialog) {
        return askForPermission(permission, crucial, systemPermissionDialog, null);
    }

    /*
     * PREFERENCES
     */

    public final SharedPreferences getPreferences() {
        Activity activity = activityRef.get();
        // Same file name and mode as the default shared preferences; null when the activity is
        // gone, which callers read as count 0.
        return activity != null
                ? activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                : null;
    }

    public final boolean isDontAskAgain(@NonNull final Permission permission) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }

        SharedPreferences prefs = getPreferences();
        // A stored count of 0 means never asked, so the rationale flag is not consulted.
        int askCount = prefs != null ? prefs.getInt(permission.androidPermission, 0) : 0;

        /*
         * Returns false the first time (before the user has ever seen a permission dialog)
         * and if the user has selected Don't ask again in a permission dialog, otherwise true.
         */
        return askCount > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.androidPermission);
    }

    public final int getTotalAskCount(@NonNull final Permission permission) {
        SharedPreferences prefs = getPreferences();
        // The total count uses the permission name with an "all" suffix as its key.
        return prefs != null ? prefs.getInt(permission.androidPermission + "all", 0) : 0;
    }

    /*
     * ASK FOR PERMISSION
     */

    public final void requestSystemPermission(@NonNull final Permission permission) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Recorded before the request so the outcome can be attributed to this permission.
        pendingPermission = permission;
        ActivityCompat.requestPermissions(
                activity,
                new String[] {permission.androidPermission},
                REQUEST_CODE_RUNTIME_PERMISSION);
    }

    public final boolean isAskLimitReached(Permission permission) {
        // With denyLimit 2, a stored total of 2 or more blocks further non-crucial asks.
        return isDontAskAgain(permission) || getTotalAskCount(permission) >= denyLimit;
    }

    /*
     * EXPLANATION DIALOG
     */

    public final void showExplanationDialog(
            @NonNull final Activity activity,
            @NonNull Permission permission,
            int useDialog,
            @Nullable PermissionCallback callback) {

        // Only one explanation dialog is shown at a time.
        if (dialogShowing.get()) {
            return;
        }

        if (callback != null) {
            callback.onShowing();
        }

        ExplanationDialog dialog = new ExplanationDialog(activity, permission, useDialog);
        dialog.setOnDismissListener(new DialogDismissListener(this, useDialog, permission, activity));
        // Only mode 3 lets the user dismiss with back or an outside touch; other modes force a
        // choice.
        dialog.setCancelable(useDialog == 3);
        dialog.setCanceledOnTouchOutside(useDialog == 3);
        dialog.show();
        // Set after show(), so the flag guards against a second dialog only once this one is up.
        dialogShowing.set(true);
    }

    /*
     * PUBLIC API FOR CHECKING / ASKING PERMISSIONS
     */

    /**
     * Check if App actually has permission to the passed one.
     *
     * @param permission {@link Permission} to check for.
     * @return true if permission {@code String} is valid and Android Marshmallow system has granted requested permission.
     */
    public boolean hasPermission(@NonNull final Permission permission) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }

        // Granted by default on pre-Marshmallow devices
        if (Build.VERSION.SDK_INT < 23) {
            // Runtime permissions are granted at install time below API 23.
            return true;
        }

        // 0 is PackageManager.PERMISSION_GRANTED.
        boolean hasPermission = ContextCompat.checkSelfPermission(activity, permission.androidPermission) == 0;
        if (Logger.isLoggable()) {
            Logger.log(3, null, "Has permission %s? %s", new Object[] {permission, hasPermission});
        }
        return hasPermission;
    }

    /**
     * Ask for a specific permission.
     * If the permission is not crucial and user has banned it or the ask limit was reached, don't ask again and return {@code 2}.
     *
     * @param permission        {@link Permission} to ask for.
     * @param crucial           Value of {@code true} shows fix-me dialog when permission is marked as don't ask again.
     * @param useSystemDialog   Value of {@code true} will use system dialog instead of explanation one.
     * @param permissionCallback Callback handed to the shown dialog.
     * @return 0 if there is no activity, 1 if permission is already granted, 2 if it can't be asked, 3 if it is being asked.
     */
    public int askForPermission(
            @NonNull final Permission permission,
            final boolean crucial,
            final boolean useSystemDialog,
            @Nullable final PermissionCallback permissionCallback) {
        Activity activity = activityRef.get();
        // Checked first, so with no activity nothing else is evaluated.
        if (activity == null) {
            return 0;
        }

        // Has permission => return success
        if (hasPermission(permission)) {
            Logger.debug("PermissionController", "Permission %s already granted or checking not supported.", permission);
            return 1;
        } else {

            // Reset counts if permission was granted in previous session.
            boolean wasGrantedInPreviousSession;
            SharedPreferences prefs = getPreferences();
            // The "_granted" flag clears both stored counters and the session count, so the limit
            // checks below start from zero.
            wasGrantedInPreviousSession = prefs != null && prefs.getBoolean(permission.androidPermission + "_granted", false);
            if (wasGrantedInPreviousSession) {
                Logger.debug("PermissionController", "Permission %s was one-time-granted in previous session (Android 11+) or changed in settings. Resetting counters.", permission);
                SharedPreferences prefs2 = getPreferences();
                if (prefs2 != null) {
                    prefs2.edit().putInt(permission.androidPermission, 0).apply();
                }
                SharedPreferences prefs3 = getPreferences();
                if (prefs3 != null) {
                    prefs3.edit().putInt(permission.androidPermission + "all", 0).apply();
                }
                askCounts.remove(permission);
            }

        }

        // Permission is not granted. Now we can decide - to ask for permission or not to ask.

        // Non-crucial permission that was asked enough times or marked as don't ask again -> deny
        if (!crucial && isAskLimitReached(permission)) {
            Logger.debug("PermissionController", "Can't ask for permission %s, because it is not crucial and was asked enough times or was marked as don't ask again.", permission);
            return 2;
        }

        Integer askCount = (Integer) askCounts.get(permission);
        int count = askCount != null ? askCount : 0;
        // With askLimit 1, one recorded ask in this session blocks further non-crucial asks.
        if (!crucial && count >= askLimit) {
            Logger.debug("PermissionController", "Can't ask for permission %s, because it is not crucial and was asked enough times or was marked as don't ask again.", permission);
            return 2;
        }

        // Crucial permission marked as don't ask again -> show fix-me dialog.
        if (crucial && isDontAskAgain(permission)) {
            Logger.debug("PermissionController", "Permission %s is crucial, but marked as don't ask again. Show fix-me dialog.", permission);
            // Dialogs must be shown on the UI thread; 3 is returned before the dialog actually
            // appears.
            activity.runOnUiThread(() -> showExplanationDialog(activity, permission, 2, permissionCallback));
            return 3;
        }

        // Ask for permission
        if (useSystemDialog) {
            Logger.debug("PermissionController", "Ask for permission %s (show system dialog).", permission);
            requestSystemPermission(permission);
        } else {
            Logger.debug("PermissionController", "Show explanation dialog for permission %s.", permission);
            activity.runOnUiThread(() -> showExplanationDialog(activity, permission, 1, permissionCallback));
        }
        // 3 means a request or dialog was started, not that the permission was granted.
        return 3;
    }

    /**
     * Notified before the explanation dialog is shown.
     */
    public interface PermissionCallback {

        void onShowing();

    }

}
