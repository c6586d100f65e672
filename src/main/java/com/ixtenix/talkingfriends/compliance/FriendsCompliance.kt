/*
 * Connects the host's lifecycle to ComplianceProvider and decides when its preference-collection
 * screen may be shown. The init block registers the object as a lifecycle observer. onStart and
 * onStop add and remove it as a provider listener, and onResume forwards each resume to the
 * provider. A ready flag kept in shared preferences links the ready callback and
 * tryShowCompliance. The completed callback clears that flag and marks collection done. The
 * companion offers a static check by string key.
 */
package com.ixtenix.talkingfriends.compliance

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.compliance.api.ComplianceChecker
import com.ixtenix.funnetworks.util.Logger
import com.ixtenix.talkingfriends.MainProxy
import com.ixtenix.funnetworks.util.Util
import listener.ComplianceModuleListener
import preference.ChangedPreference
import provider.ComplianceProvider
import java.util.concurrent.atomic.AtomicBoolean

class FriendsCompliance(
    private val mainProxy: MainProxy,
) : ComplianceModuleListener, DefaultLifecycleObserver {
    companion object {
        @JvmStatic
        fun checkCompliance(complianceCheck: String): Boolean {
            val complianceChecker: ComplianceChecker = ComplianceProvider.get().complianceChecker
            val compliance =
                when (complianceCheck) {
                    "RATE_APP" -> complianceChecker.checkRateApp()
                    "NON_KIDS_CONTENT" -> complianceChecker.checkNonKidsContent()
                    "THIRD_PARTY_ANALYTICS" -> complianceChecker.checkThirdPartyAnalytics(null)
                    "INTEREST_BASED_ADS" -> complianceChecker.checkInterestBasedAds(null)
                    "THIRD_PARTY_USER_ACCOUNT" -> complianceChecker.checkThirdPartyUserAccount(null)
                    "IN_APP_PURCHASES" -> complianceChecker.checkInAppPurchases()
                    else -> throw IllegalArgumentException("$complianceCheck not supported")
                }
            val result: Boolean = compliance.value
            Logger.debug("FriendsCompliance", "check=$complianceCheck, id=null, isCompliant=$result")
            return result
        }

        const val INITIAL_VALUE = 0
    }

    /**
     * Private flag set to true whenever tryShowCompliance dispatches the screen.
     */
    private val shown: AtomicBoolean = AtomicBoolean(false)

    /**
     * Hook supplied by the owner, a no-op by default, run only after the completion flags are
     * written.
     */
    var onCollectionCompleted: () -> Unit = {}

    init {
        mainProxy.lifecycle.addObserver(this)
    }

    private val sharedPreferences: SharedPreferences =
        mainProxy.getSharedPreferences(mainProxy.getPreferencesName(), Context.MODE_PRIVATE)

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
        // The listener is added here and removed in onStop, so callbacks arrive only between those two
        // calls.
        ComplianceProvider.get().addListener(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    /**
     * Persists readiness before trying, so a later tryShowCompliance call can still show the
     * screen if this attempt is blocked by a microphone request.
     */
    override fun onPreferenceCollectionReady() {
        sharedPreferences.edit { putBoolean("compliance_ready", true) }
        tryShowCompliance()
    }

    override fun onPreferencesChanged(changedPreferences: List<ChangedPreference>) {}

    /**
     * Clears the ready flag so further tryShowCompliance calls show nothing, records collection as
     * done, then runs the hook.
     */
    override fun onPreferenceCollectionCompleted() {
        Logger.debug("FriendsCompliance", "onPreferenceCollectionCompleted")
        sharedPreferences.edit { putBoolean("compliance_ready", false) }
        sharedPreferences.edit { putBoolean("compliance_collected", true) }
        onCollectionCompleted()
    }

    override fun onResume(owner: LifecycleOwner) {
        ComplianceProvider.get().onResume(mainProxy)
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
        ComplianceProvider.get().removeListener(this)
    }

    /**
     * Both conditions must hold. With ready=true and microphone=false the screen is shown, while
     * ready=true and microphone=true only logs canShowCompliance=false.
     */
    fun tryShowCompliance() {
        val preferenceCollectionReady = sharedPreferences.getBoolean("compliance_ready", false)
        val isRequestingMicrophone =
            mainProxy.requestingMicrophone.get() // Compliance is not shown while the microphone is being requested
        val canShowCompliance = preferenceCollectionReady && !isRequestingMicrophone
        Logger.logFormat(
            "FriendsCompliance",
            "canShowCompliance=%s // ready=%s, requesting microphone=%s",
            canShowCompliance,
            preferenceCollectionReady,
            isRequestingMicrophone
        )

        if (canShowCompliance) {
            shown.set(true)
            // The provider call goes through Util.runOnUiThread, so the following log line may
            // print before the screen call runs.
            Util.runOnUiThread { ComplianceProvider.get().showPreferenceCollection(mainProxy) }
            Logger.debug("FriendsCompliance", "compliance shown")
        }
    }
}
