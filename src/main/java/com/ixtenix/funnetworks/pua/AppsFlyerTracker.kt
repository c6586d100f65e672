/*
 * Turns AppsFlyer reporting on and off as the age gate allows. The started flag keeps repeated
 * calls from initialising the SDK again. updateTracking chooses start or stop from the current
 * check, and startTracking only logs a warning when the manifest key is missing.
 */
package com.ixtenix.funnetworks.pua

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.appsflyer.AppsFlyerLib
import com.ixtenix.funnetworks.util.Logger

/**
 * User-acquisition reporting through AppsFlyer. The developer key comes from the manifest
 * meta-data [DEV_KEY_META_DATA]; without it nothing is reported.
 */
class AppsFlyerTracker(activity: Activity) : AnalyticsTracker {
    private val context: Context = activity.applicationContext
    private var started = false

    override fun startTracking() {
        // If tracking is already started, the call does nothing. If tracking is not allowed,
        // reporting stays off and started stays false, so a later call can try again.
        if (started || !context.isTrackingAllowed()) return
        val devKey = devKey(context)
        if (devKey == null) {
            Logger.warning(TAG, "No AppsFlyer key in the manifest, not tracking")
            return
        }
        AppsFlyerLib.getInstance().init(devKey, null, context)
        // stop(false) lifts a stop left by stopTracking, so reporting resumes after an earlier
        // stop.
        AppsFlyerLib.getInstance().stop(false, context)
        AppsFlyerLib.getInstance().start(context)
        started = true
    }

    override fun stopTracking() {
        if (!started) return
        // started is reset so that a later startTracking initialises again.
        AppsFlyerLib.getInstance().stop(true, context)
        started = false
    }

    override fun updateTracking() {
        if (context.isTrackingAllowed()) startTracking() else stopTracking()
    }

    companion object {
        private const val TAG = "AppsFlyerTracker"
        const val DEV_KEY_META_DATA = "com.ixtenix.funnetworks.APPSFLYER_DEV_KEY"

        /**
         * If the package info is missing, or there is no meta-data bundle or key, the result is
         * null.
         */
        private fun devKey(context: Context): String? = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString(DEV_KEY_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
