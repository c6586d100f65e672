/*
 * Passes the one Android permission name to the system permission destination through a Bundle
 * under the key "androidPermission".
 */
package permissionsupport

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the system permission destination. Written in the shape of Navigation Safe Args. */
data class SystemPermissionParameters(val androidPermission: String) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString("androidPermission", androidPermission) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SystemPermissionParameters {
            bundle.classLoader = SystemPermissionParameters::class.java.classLoader
            // A missing key and a null value both throw IllegalArgumentException here, so a built
            // instance always holds a name.
            val androidPermission = requireNotNull(bundle.getString("androidPermission")) {
                "Required argument \"androidPermission\" is missing or null"
            }
            return SystemPermissionParameters(androidPermission)
        }
    }
}
