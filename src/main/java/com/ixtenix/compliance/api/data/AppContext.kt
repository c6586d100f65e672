package com.ixtenix.compliance.api.data

import android.content.Context
import java.util.Locale

/** What the compliance page is told about the app it is shown in. */
data class AppContext(
    val appId: String,
    val appVersion: String,
    val language: String,
) {
    /** The query parameters the page and the backend read these from. */
    fun queryParameters(): Map<String, String> =
        mapOf("appId" to appId, "appVersion" to appVersion, "lang" to language, "platform" to "android")

    companion object {
        @JvmStatic
        fun of(context: Context): AppContext {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return AppContext(context.packageName, packageInfo.versionName ?: "", Locale.getDefault().language)
        }
    }
}
