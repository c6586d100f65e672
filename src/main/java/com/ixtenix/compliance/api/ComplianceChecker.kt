package com.ixtenix.compliance.api

import com.ixtenix.compliance.api.data.ComplianceCheckResult

/**
 * Tells whether the app may do something that the user's stored preferences and the remote
 * compliance configuration govern. [vendorId], where taken, narrows the check to one vendor.
 */
interface ComplianceChecker {
    fun checkRateApp(): ComplianceCheckResult

    fun checkNonKidsContent(): ComplianceCheckResult

    fun checkInAppPurchases(): ComplianceCheckResult

    fun checkThirdPartyAnalytics(vendorId: String?): ComplianceCheckResult

    fun checkInterestBasedAds(vendorId: String?): ComplianceCheckResult

    fun checkThirdPartyUserAccount(vendorId: String?): ComplianceCheckResult
}
