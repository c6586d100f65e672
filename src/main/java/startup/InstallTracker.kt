package startup

import config.Settings

/** Knows when the app was first started on this device; the first start is the install. */
class InstallTracker(private val settings: Settings) {

    /** True in the process that first started the app after installing it. */
    val isFirstLaunch: Boolean

    /** Wall-clock time of the first start. */
    val installTime: Long

    init {
        val stored = settings.preferences.getLong(KEY_INSTALL_TIME, 0L)
        isFirstLaunch = stored == 0L
        installTime = if (isFirstLaunch) System.currentTimeMillis() else stored
        if (isFirstLaunch) settings.preferences.edit().putLong(KEY_INSTALL_TIME, installTime).apply()
    }

    companion object {
        const val KEY_INSTALL_TIME = "install.time"
    }
}
