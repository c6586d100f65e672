package com.ixtenix.compliance.core.analytics

import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceCheck
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleConfig
import com.ixtenix.compliance.core.data.internal.persistence.model.Regulations
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Short JSON keys keep the event payload small. cMV is the only non-null field, so every event
 * carries a module version.
 */
@JsonClass(generateAdapter = true)
data class PreferenceCollectionCompletedEventData(
    @Json(name = "firebaseId") val firebaseId: String? = null,
    @Json(name = "aR") val activeRegulation: Regulations? = null,
    @Json(name = "cMV") val complianceModuleVersion: String = COMPLIANCE_MODULE_VERSION,
    //Subject Preference Collectors at the moment of end of Preference Collectors
    @Json(name = "sPC") val subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null,
    //Subject Preferences at the moment of end of Preference Collectors
    @Json(name = "sP") var subjectPreferences: Map<String, SubjectPreference>? = null,
    //Compliance checks that are done during Preference Collection
    @Json(name = "cC") val complianceChecks: List<ComplianceCheck>? = null
) {
    companion object {
        /**
         * Snapshot of [config] when a collection completes. The event data has no field for
         * [limitedAdvertisingId]; it is taken for the caller's signature only.
         */
        fun build(
            limitedAdvertisingId: String?,
            firebaseId: String?,
            config: ComplianceModuleConfig
        ) = PreferenceCollectionCompletedEventData(
            firebaseId = firebaseId,
            activeRegulation = config.activeRegulation,
            complianceModuleVersion = config.complianceModuleVersion,
            subjectPreferenceCollectors = config.subjectPreferenceCollectors,
            subjectPreferences = config.subjectPreferences,
            complianceChecks = config.complianceChecks
        )
    }
}

/**
 * Default for cMV; a deserialized event keeps whatever version its JSON held.
 */
const val COMPLIANCE_MODULE_VERSION = "2.5.0"
