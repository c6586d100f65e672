package com.ixtenix.compliance.core.checker.evaluator

import com.ixtenix.compliance.core.data.internal.persistence.model.EvaluatorInfo
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import java.util.Calendar

/**
 * The user is at least the age limit (parameter aL, years), by the year of birth the age gate
 * stored; an unknown year of birth fails.
 */
class AgeEvaluator(private val preferences: SharedPreferencesDataProvider) : Evaluator {
    override fun evaluate(evaluatorInfo: EvaluatorInfo): Boolean {
        val ageLimit = evaluatorInfo.parameters?.get(PARAM_AGE_LIMIT)?.toIntOrNull() ?: 0
        val yearOfBirth = (preferences.getLocalStorageValue(KEY_YEAR_OF_BIRTH) as? Number)?.toInt() ?: return false
        return Calendar.getInstance().get(Calendar.YEAR) - yearOfBirth >= ageLimit
    }

    companion object {
        const val PARAM_AGE_LIMIT = "aL"
        const val KEY_YEAR_OF_BIRTH = "O7Compliance_YearOfBirth"
    }
}

/**
 * The IAB TCF vendor (parameter vId) has the user's consent: IABTCF_VendorConsents holds a '1' at
 * the vendor's position. Passes where GDPR does not apply (IABTCF_gdprApplies = 0).
 */
class TcfVendorConsentEvaluator(private val preferences: SharedPreferencesDataProvider) : Evaluator {
    override fun evaluate(evaluatorInfo: EvaluatorInfo): Boolean {
        if (!gdprApplies(preferences)) return true
        val vendorId = evaluatorInfo.parameters?.get(PARAM_VENDOR_ID)?.toIntOrNull() ?: return false
        val consents = preferences.getLocalStorageValue("IABTCF_VendorConsents") as? String ?: return false
        return consents.getOrNull(vendorId - 1) == '1'
    }

    companion object {
        const val PARAM_VENDOR_ID = "vId"
    }
}

/**
 * The user has not opted out of the sale of personal data: the third character of the IAB US
 * privacy string is not 'Y'. Passes without a string (CCPA does not apply).
 */
class CcpaPrivacyEvaluator(private val preferences: SharedPreferencesDataProvider) : Evaluator {
    override fun evaluate(evaluatorInfo: EvaluatorInfo): Boolean {
        val privacyString = preferences.getLocalStorageValue("IABUSPrivacy_String") as? String ?: return true
        return privacyString.getOrNull(2) != 'Y'
    }
}

/**
 * The in-game ads SDK may start: where GDPR applies, the user consented to TCF purpose 1 (storing
 * and reading information on the device), the first character of IABTCF_PurposeConsents.
 */
class GadsmeInitEvaluator(private val preferences: SharedPreferencesDataProvider) : Evaluator {
    override fun evaluate(evaluatorInfo: EvaluatorInfo): Boolean {
        if (!gdprApplies(preferences)) return true
        val purposeConsents = preferences.getLocalStorageValue("IABTCF_PurposeConsents") as? String ?: return false
        return purposeConsents.getOrNull(0) == '1'
    }
}

/** IABTCF_gdprApplies: 1 applies, 0 does not; unknown counts as applying. */
private fun gdprApplies(preferences: SharedPreferencesDataProvider): Boolean =
    (preferences.getLocalStorageValue("IABTCF_gdprApplies") as? Number)?.toInt() != 0
