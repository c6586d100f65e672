/*
 * Indexes a fixed set of Permission objects by their Android permission name, built once in the
 * constructor.
 */
package permissions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The runtime permissions an app declares, looked up by their Android permission name.
 */
public class PermissionConfig {
    /**
     * LinkedHashMap keeps the constructor's order for getPermissions; a later permission with the
     * same name replaces the earlier one in its first position.
     */
    private final Map<String, Permission> permissions = new LinkedHashMap<>();

    public PermissionConfig(@NonNull Permission... permissions) {
        for (Permission permission : permissions) {
            this.permissions.put(permission.androidPermission, permission);
        }
    }

    /**
     * Returns null for a name not passed to the constructor.
     */
    @Nullable
    public Permission getPermission(@NonNull String androidPermission) {
        return permissions.get(androidPermission);
    }

    @NonNull
    public Map<String, Permission> getPermissions() {
        return Collections.unmodifiableMap(permissions);
    }
}
