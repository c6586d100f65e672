package initializer

import LogMarkers
import android.content.Context
import com.jwplayer.pub.api.license.LicenseUtil
import environment.EnvironmentInfo
import logging.Logger2

/**
 * Hands the JW player SDK the license key stored under "jw-license" in the "jw-prefs" preferences,
 * once the key is there; later calls do nothing.
 */
object PlayerInitializer {

    @Volatile
    private var initialized = false

    @JvmStatic
    fun initialize(context: Context, environment: EnvironmentInfo) {
        if (initialized) return
        val key = context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE).getString("jw-license", null)
        if (key.isNullOrEmpty()) {
            Logger2.get().warn(LogMarkers.VIDEO_GALLERY, "No JW player license stored")
            return
        }
        LicenseUtil().setLicenseKey(context, key)
        initialized = true
        Logger2.get().debug(LogMarkers.VIDEO_GALLERY, "JW player initialised, app ${environment.getAppVersion()}")
    }
}
