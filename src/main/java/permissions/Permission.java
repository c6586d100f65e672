package permissions;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * A runtime permission the app asks for, with the texts its explanation and fix-me dialogs show.
 * Two permissions are equal when they name the same Android permission.
 */
public class Permission {
    @NonNull
    public final String androidPermission;

    /** Shown before the system dialog and by the informational dialog. */
    @StringRes
    public final int explanationTextId;

    /** Shown when a crucial permission was denied for good and must be enabled in settings. */
    @StringRes
    public final int fixItTextId;

    public Permission(@NonNull String androidPermission, @StringRes int explanationTextId,
                      @StringRes int fixItTextId) {
        this.androidPermission = androidPermission;
        this.explanationTextId = explanationTextId;
        this.fixItTextId = fixItTextId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Permission)) {
            return false;
        }
        return androidPermission.equals(((Permission) o).androidPermission);
    }

    @Override
    public int hashCode() {
        return androidPermission.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return androidPermission;
    }
}
