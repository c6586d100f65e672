package storage

import android.content.Context
import android.content.SharedPreferences
import java.io.IOException

/**
 * The compliance module's own store (shared preferences "O7Compliance"): the compliance data as
 * JSON and the module's flags.
 */
class ComplianceSharedPreferences(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun hasComplianceData(): Boolean = preferences.contains(KEY_DATA)

    fun getComplianceData(): String? = preferences.getString(KEY_DATA, null)

    /** Written at once (commit), so a failed write is reported to the caller. */
    @Throws(IOException::class)
    fun setComplianceData(json: String) {
        if (!preferences.edit().putString(KEY_DATA, json).commit()) {
            throw IOException("Compliance data not written")
        }
    }

    companion object {
        const val NAME = "O7Compliance"
        private const val KEY_DATA = "O7Compliance_Data"
    }
}
