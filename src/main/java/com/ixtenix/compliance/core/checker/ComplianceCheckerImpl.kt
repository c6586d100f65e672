/*
 * Each public check forwards to the private check with its ComplianceChecks id; only the
 * third-party analytics, interest-based ads and user account checks pass a vendor id. check reads
 * the app's mode from shared preferences, the configuration and vendor list from persistence, and
 * advertising-id info from the system. It returns a refused result with a FailReason at the first
 * rule that fails, or ComplianceCheckResult(true) otherwise. An evaluator is built per evaluator
 * entry from the factory, using the shared-preferences provider.
 */
package com.ixtenix.compliance.core.checker

import com.ixtenix.compliance.api.ComplianceChecker
import com.ixtenix.compliance.api.data.ComplianceCheckResult
import com.ixtenix.compliance.api.data.ComplianceCheckResult.FailReason
import com.ixtenix.compliance.core.analytics.ComplianceMode
import com.ixtenix.compliance.core.checker.evaluator.factory.EvaluatorFactory
import com.ixtenix.compliance.core.data.internal.SystemDataProvider
import com.ixtenix.compliance.core.data.internal.persistence.PersistenceDataController
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceChecks
import com.ixtenix.compliance.core.data.internal.persistence.model.Evaluators
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider

/**
 * Answers a check from the stored compliance data. A check fails, in this order: while the app is
 * in protected mode (no collection completed yet); when the configuration has no such check; when
 * the configuration puts the check in protected mode; for interest-based ads when the device limits
 * ad tracking; at the first of its evaluators that fails; for a vendor whose stored non-IAB consent
 * is refused.
 */
class ComplianceCheckerImpl(
    private val persistenceDataController: PersistenceDataController,
    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    private val evaluatorFactory: EvaluatorFactory,
    private val systemDataProvider: SystemDataProvider,
) : ComplianceChecker {

    override fun checkRateApp() = check(ComplianceChecks.RATE_APP, null)

    override fun checkNonKidsContent() = check(ComplianceChecks.NON_KIDS_CONTENT, null)

    override fun checkInAppPurchases() = check(ComplianceChecks.IN_APP_PURCHASES, null)

    override fun checkThirdPartyAnalytics(vendorId: String?) = check(ComplianceChecks.THIRD_PARTY_ANALYTICS, vendorId)

    override fun checkInterestBasedAds(vendorId: String?) = check(ComplianceChecks.INTEREST_BASED_ADS, vendorId)

    override fun checkThirdPartyUserAccount(vendorId: String?) =
        check(ComplianceChecks.THIRD_PARTY_USER_ACCOUNT, vendorId)

    private fun check(id: ComplianceChecks, vendorId: String?): ComplianceCheckResult {
        // This test runs before anything is read from persistence, so in protected mode every
        // check fails whatever the configuration or vendor id.
        if (sharedPreferencesDataProvider.getAppComplianceMode() == ComplianceMode.PROTECTED) {
            return refused(FailReason.APP_PROTECTED_MODE_ACTIVE)
        }
        val data = persistenceDataController.getComplianceModuleData()
        // A null check list, or a check missing from it, is refused with APP_CONSENT_NOT_GIVEN
        // rather than allowed.
        val complianceCheck = data.config.complianceChecks?.firstOrNull { it.id == id }
            ?: return refused(FailReason.APP_CONSENT_NOT_GIVEN)
        if (complianceCheck.protectedMode) {
            return refused(FailReason.REMOTE_PROTECTED_MODE_ACTIVE)
        }
        // Only the interest-based ads check consults limit-ad-tracking, and null advertising-id
        // info lets this step pass.
        if (id == ComplianceChecks.INTEREST_BASED_ADS &&
            systemDataProvider.getAdvertisingIdInfo()?.isLimitAdTrackingEnabled == true
        ) {
            return refused(FailReason.SYSTEM_CONSENT_NOT_GIVEN)
        }
        // firstOrNull stops at the first evaluator that returns false, so later ones are not run,
        // and an empty list passes. Its id picks the reason: for example, a failing AGE entry
        // gives COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED.
        complianceCheck.evaluatorList.firstOrNull { evaluatorInfo ->
            !evaluatorFactory.provideEvaluator(evaluatorInfo.id, sharedPreferencesDataProvider).evaluate(evaluatorInfo)
        }?.let { failed -> return refused(failReasonOf(failed.id)) }
        // Only consent equal to false refuses. A null vendorId, a null vendor list, a vendor not
        // in the list, or a null consent all pass.
        if (vendorId != null && data.nonIabVendorList?.firstOrNull { it.id == vendorId }?.consent == false) {
            return refused(FailReason.VENDOR_CONSENT_NOT_GIVEN)
        }
        return ComplianceCheckResult(true)
    }

    /**
     * The when has no else branch, so the compiler requires one branch for each Evaluators value.
     */
    private fun failReasonOf(evaluator: Evaluators): FailReason = when (evaluator) {
        Evaluators.AGE -> FailReason.COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED
        // Both evaluators give the same reason, so the result alone does not tell which of them
        // failed.
        Evaluators.TCF_VENDOR_CONSENT, Evaluators.GADSME_INIT -> FailReason.VENDOR_CONSENT_NOT_GIVEN
        Evaluators.CCPA_PRIVACY -> FailReason.APP_CONSENT_NOT_GIVEN
    }

    private fun refused(reason: FailReason) = ComplianceCheckResult(false, reason)
}
