package environment

import android.content.Context
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * Facts about the app and this install. The user id is kept in the file .uid in the app's files
 * (the file the uid file provider shares); it is created on first use.
 */
class EnvironmentInfo(val context: Context, private val deviceInfo: DeviceInfo) {

    fun getAppVersion(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getDeviceInfo(): DeviceInfo = deviceInfo

    /** The user id of this install, or null when it can be neither read nor stored. */
    @Synchronized
    fun getUid(): String? {
        val file = File(context.filesDir, UID_FILE)
        return try {
            if (file.exists()) {
                file.readText().trim().ifEmpty { null }
            } else {
                UUID.randomUUID().toString().also { file.writeText(it) }
            }
        } catch (e: IOException) {
            null
        }
    }

    companion object {
        const val UID_FILE = ".uid"
    }
}
