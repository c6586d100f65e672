package com.ixtenix.felis.core

import com.ixtenix.compliance.api.data.ComplianceCheckResult
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.legacy.AgeGate
import com.ixtenix.funnetworks.felis.FelisAgeGate
import compliance.ComplianceController
import di.CoreComponentImpl
import di.requireCoreComponent
import tracker.AnalyticsTracker

/**
 * App code's entry to the felis core that [FelisInitProvider] built: analytics, remote config and
 * the compliance state. Throws while the core is not initialised.
 */
object FelisCore {
    private val component: CoreComponentImpl
        get() = requireCoreComponent() as CoreComponentImpl

    @JvmStatic
    fun getAnalytics(): AnalyticsTracker = component.eventTrackerProvider.get()

    @JvmStatic
    fun getConfig(): Config = component.configRepositoryProvider.get()

    @JvmStatic
    fun getCompliance(): Compliance = component.let {
        Compliance(Preferences(it.complianceManagerProvider.get().compliance()), Checker(FelisAgeGate(it.context)))
    }

    class Compliance(val preferences: Preferences, val checker: Checker)

    class Preferences(private val controller: ComplianceController?) {
        /** The privacy regulation of the user's country: "GDPR", "US_PRIVACY" or "NONE". */
        val currentRegulation: String
            get() = controller?.privacyStandard() ?: "NONE"
    }

    class Checker(private val ageGate: AgeGate) {
        /** The user passed the app's age gate against the grid's age limit. */
        val isAgeLimitPassed: ComplianceCheckResult
            get() = if (ageGate.isAgeGatePassed()) {
                ComplianceCheckResult(true)
            } else {
                ComplianceCheckResult(false, ComplianceCheckResult.FailReason.COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED)
            }
    }
}
