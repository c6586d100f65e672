/*
 * Maps each supported runtime permission to its Android permission string and back; Parcelable so
 * a value can travel in a Bundle.
 */
package permissionsupport

import android.Manifest
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The runtime permissions the app asks for, with their Android permission names. */
@Parcelize
enum class Permission(val androidPermission: String) : Parcelable {
    RecordAudio(Manifest.permission.RECORD_AUDIO),
    WriteExternalStorage(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    companion object {
        /**
         * Searches the entries in order and throws IllegalArgumentException for a string that no
         * entry has, such as the camera permission.
         */
        @JvmStatic
        fun fromAndroidPermission(androidPermission: String): Permission =
            entries.firstOrNull { it.androidPermission == androidPermission }
                ?: throw IllegalArgumentException("Unknown permission: $androidPermission")
    }
}
