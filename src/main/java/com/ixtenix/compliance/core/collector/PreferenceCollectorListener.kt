package com.ixtenix.compliance.core.collector

/** Told how a preference collection goes. */
interface PreferenceCollectorListener {
    /** The collection is over (finished, failed or had nothing to show). */
    fun onPreferencesCollected()

    /** The page returned the answers of one collector (called before they are stored). */
    fun onPreferenceCollectorSuccessful()
}
