package listener

import preference.ChangedPreference

/** The app's view of the compliance module; all calls come on the main thread. */
interface ComplianceModuleListener {
    /** A preference collection can be shown (the app decides when). */
    fun onPreferenceCollectionReady()

    /** The collection started with showPreferenceCollection has ended. */
    fun onPreferenceCollectionCompleted()

    /** Subject preferences the finished collection added or changed. */
    fun onPreferencesChanged(changedPreferences: List<ChangedPreference>)
}
