package config

import android.content.Context
import android.content.SharedPreferences
import com.ixtenix.gingersbirthdayfree.R

/**
 * The felis settings of this install. The server addresses come from the app's resources
 * (felis_config_url, felis_analytics_url) unless a stored value overrides them.
 */
class Settings(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    private val defaultConfigUrl = context.getString(R.string.felis_config_url)
    private val defaultAnalyticsUrl = context.getString(R.string.felis_analytics_url)

    /** Where the remote config is fetched from. */
    val configUrl: String
        get() = preferences.getString(KEY_CONFIG_URL, null) ?: defaultConfigUrl

    /** Where analytics events are posted to when the remote config names no address. */
    val analyticsUrl: String
        get() = preferences.getString(KEY_ANALYTICS_URL, null) ?: defaultAnalyticsUrl

    companion object {
        const val PREFERENCES = "felis_settings"
        const val KEY_CONFIG_URL = "configUrl"
        const val KEY_ANALYTICS_URL = "analyticsUrl"
    }
}
