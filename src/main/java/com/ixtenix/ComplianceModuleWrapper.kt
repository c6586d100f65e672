/*
 * Connects an Activity's lifecycle to the ComplianceProvider singleton and passes its listener
 * callbacks on to two lambdas. Creating the wrapper registers it as a lifecycle observer. From
 * then on, onCreate adds it as a provider listener and onDestroy removes it. onResume and onPause
 * are forwarded together with the stored activity. Permission checks and the preference settings
 * screen go straight to ComplianceProvider.get() on every call, so the wrapper keeps no compliance
 * state of its own.
 */
package com.ixtenix

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import listener.ComplianceModuleListener
import com.ixtenix.funnetworks.util.Logger
import preference.ChangedPreference
import provider.ComplianceProvider

internal class ComplianceModuleWrapper(
    legacyBindingActivity: Activity,
    lifecycleOwner: LifecycleOwner,
    private val onCollectionReady: () -> Unit,
    private val onCollectionCompleted: () -> Unit,
) : ComplianceModuleListener, DefaultLifecycleObserver {

    private val activity = legacyBindingActivity

    /**
     * An androidx lifecycle replays the events that have already passed to an observer added late.
     * A wrapper built after ON_CREATE still gets onCreate and so still registers as a listener.
     */
    init {
        // Register lifecycle observer
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Maps one of six fixed, case-sensitive names to its compliance check and returns that check's
     * value. Any other name throws IllegalArgumentException. The three checks that take an
     * argument are passed null.
     */
    internal fun isPermissionGranted(permission: String): Boolean {
        val complianceChecker = ComplianceProvider.get().complianceChecker
        return when (permission) {
            "INTEREST_BASED_ADS" -> complianceChecker.checkInterestBasedAds(null).value
            "IN_APP_PURCHASES" -> complianceChecker.checkInAppPurchases().value
            "THIRD_PARTY_ANALYTICS" -> complianceChecker.checkThirdPartyAnalytics(null).value
            "THIRD_PARTY_USER_ACCOUNT" -> complianceChecker.checkThirdPartyUserAccount(null).value
            "RATE_APP" -> complianceChecker.checkRateApp().value
            "NON_KIDS_CONTENT" -> complianceChecker.checkNonKidsContent().value
            else -> throw IllegalArgumentException("$permission not supported")
        }
    }

    fun canShowCompliancePreferencesSettings(): Boolean = ComplianceProvider.get().canShowPreferenceSettings()

    fun showCompliancePreferencesSettings() = ComplianceProvider.get().showPreferenceSettings(activity)

    /**
     * Runs the caller's onCollectionReady lambda after logging. onPreferenceCollectionCompleted
     * below works the same way with the other lambda.
     */
    override fun onPreferenceCollectionReady() {
        Logger.log(TAG, "onPreferenceCollectionReady")

        onCollectionReady()
    }

    override fun onPreferenceCollectionCompleted() {
        Logger.log(TAG, "onPreferenceCollectionCompleted")

        onCollectionCompleted()
    }

    /**
     * Preference changes are only logged and never reach the caller.
     */
    override fun onPreferencesChanged(changedPreferences: List<ChangedPreference>) {
        Logger.log(TAG, "onPreferencesChanged")
    }

    override fun onCreate(owner: LifecycleOwner) {
        ComplianceProvider.get().addListener(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        ComplianceProvider.get().onResume(activity)
    }

    override fun onPause(owner: LifecycleOwner) {
        ComplianceProvider.get().onPause()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        ComplianceProvider.get().removeListener(this)
    }

    companion object {
        private const val TAG = "Compliance"
    }
}
