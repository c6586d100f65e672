package com.ixtenix.compliance.core.collector

/** Told when the user closes a preference screen. */
fun interface PreferenceSettingsListener {
    /** [changed]: whether the closed screen changed any preference. */
    fun onPreferenceSettingsClosed(changed: Boolean)
}
