// Stand-in for the JW Player SDK (com.jwplayer.pub.api.license.LicenseUtil): only what the video gallery calls.
package com.jwplayer.pub.api.license

import android.content.Context

/** Hands the SDK its license key; the stand-in keeps it for the process. */
class LicenseUtil {
    fun setLicenseKey(context: Context, licenseKey: String) {
        Companion.licenseKey = licenseKey
    }

    companion object {
        @Volatile
        var licenseKey: String? = null
            private set
    }
}
