package com.ixtenix.compliance.core.data.internal.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import com.ixtenix.compliance.core.analytics.ComplianceMode
import com.ixtenix.compliance.core.collector.Initiator
import logging.Logger2
import org.slf4j.MarkerFactory
import storage.ComplianceSharedPreferences

/**
 * The module's flags (in the module's store) and the page's local storage: the keys of the
 * [SharedPreferenceGroup]s, kept in the app's default shared preferences where other SDKs read the
 * IAB strings.
 */
class SharedPreferencesDataProvider(
    context: Context,
    complianceSharedPreferences: ComplianceSharedPreferences,
) {
    private val preferences: SharedPreferences = complianceSharedPreferences.preferences
    private val localStorage: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun isWebBundleReady(): Boolean = preferences.getBoolean(KEY_WEB_BUNDLE_READY, false)

    fun setWebBundleReady(ready: Boolean) {
        preferences.edit().putBoolean(KEY_WEB_BUNDLE_READY, ready).apply()
    }

    /** Stores the Initiator by its enum name; null clears it. */
    fun setPreferenceCollectionInitiator(initiator: String?) {
        preferences.edit().putString(KEY_INITIATOR, initiator).apply()
    }

    /** The stored Initiator (INCOMPLETE_COLLECTION while a collection has not finished), or null. */
    fun getPreferenceCollectionInitiator(): Initiator? =
        preferences.getString(KEY_INITIATOR, null)?.let { name -> Initiator.entries.firstOrNull { it.name == name } }

    /** PROTECTED until a collection has been completed. */
    fun getAppComplianceMode(): ComplianceMode =
        preferences.getString(KEY_COMPLIANCE_MODE, null)
            ?.let { name -> ComplianceMode.entries.firstOrNull { it.name == name } }
            ?: ComplianceMode.PROTECTED

    fun setAppComplianceMode(mode: ComplianceMode) {
        preferences.edit().putString(KEY_COMPLIANCE_MODE, mode.name).apply()
    }

    /** A new id for a starting collection: one more than the last one handed out. */
    @Synchronized
    fun getCollectionId(): Long {
        val id = preferences.getLong(KEY_COLLECTION_ID, 0L) + 1
        preferences.edit().putLong(KEY_COLLECTION_ID, id).apply()
        return id
    }

    /** The stored value of a local storage key, null when absent. */
    fun getLocalStorageValue(key: String): Any? = localStorage.all[key]

    /** All stored keys of the local storage groups. */
    fun getLocalStorage(): Map<String, Any> =
        localStorage.all.filter { (key, value) -> value != null && groupOf(key) != null }.mapValues { it.value!! }

    /**
     * Stores the page's local storage: a null value removes its key, whole numbers are stored as
     * Int (Long when too large), other numbers as Float. Keys of no group are left out.
     */
    fun putLocalStorage(values: Map<String, Any?>) {
        val editor = localStorage.edit()
        values.forEach { (key, value) ->
            if (groupOf(key) == null) {
                Logger2.get().warn(MarkerFactory.getMarker("Compliance"), "Local storage key of no group: {}", key)
                return@forEach
            }
            when (value) {
                null -> editor.remove(key)
                is String -> editor.putString(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Number -> {
                    val number = value.toDouble()
                    when {
                        number != Math.floor(number) -> editor.putFloat(key, number.toFloat())
                        number >= Int.MIN_VALUE && number <= Int.MAX_VALUE -> editor.putInt(key, number.toInt())
                        else -> editor.putLong(key, number.toLong())
                    }
                }
                else -> editor.putString(key, value.toString())
            }
        }
        editor.apply()
    }

    private fun groupOf(key: String): SharedPreferenceGroup? =
        SharedPreferenceGroup.entries.firstOrNull { key.startsWith(it.keyStart) }

    private companion object {
        const val KEY_WEB_BUNDLE_READY = "O7Compliance_WebBundleReady"
        const val KEY_INITIATOR = "O7Compliance_PreferenceCollectionInitiator"
        const val KEY_COMPLIANCE_MODE = "O7Compliance_AppComplianceMode"
        const val KEY_COLLECTION_ID = "O7Compliance_CollectionId"
    }
}
