package tracker

import config.Settings

/** Whether trackers of outside analytics services may be loaded; the user can switch them off. */
class ExternalTrackingConfig(private val settings: Settings) {
    val isEnabled: Boolean
        get() = settings.preferences.getBoolean(KEY_ENABLED, true)

    companion object {
        const val KEY_ENABLED = "externalTracking.enabled"
    }
}
