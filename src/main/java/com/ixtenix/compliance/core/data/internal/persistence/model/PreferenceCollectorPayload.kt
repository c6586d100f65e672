package com.ixtenix.compliance.core.data.internal.persistence.model

import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Preference collector payload.
 *
 * Contains preference collectors, compliance checks, vendor data and
 * previously stored subject preferences.
 *
 * ## Serialization: `@JsonClass(generateAdapter = true)`
 *
 * ## Key Fields
 *
 * - [subjectPreferenceCollectors]: List of subject preference collectors
 * - [subjectPreferences]: Stored subject preferences
 * - [globalVendorList]: Global vendor list
 * - [complianceChecks]: Compliance checks
 */
@JsonClass(generateAdapter = true)
data class PreferenceCollectorPayload(
    /** Active regulation = 'aR' */
    @Json(name = "aR") val activeRegulation: Regulations? = null,
    /** Compliance Module version = 'cMV' */
    @Json(name = "cMV") val complianceModuleVersion: String = "2.5.0",
    /**
     * Subject preference collectors.
     *
     * Key = 'sPC'
    */
    @Json(name = "sPC") val subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null,
    /**
     * Subject Preferences.
     *
     * Key = 'sP'
    */
    @Json(name = "sP") var subjectPreferences: MutableMap<String, SubjectPreference>? = null,
    /** Compliance checks list = 'cC' */
    @Json(name = "cC") val complianceChecks: List<ComplianceCheck>? = null,
    /** Non-IAB vendors list = 'nonIAB' */
    @Json(name = "nonIAB") val nonIabVendors: List<NonIabVendor>? = null,
    /** Local storage map = 'lS' */
    @Json(name = "lS") val localStorage: Map<String, Any>? = null,
    /** GVL = 'gvl' */
    @Json(name = "gvl") val globalVendorList: GlobalVendorList? = null,
    /** Selected preference collector ID = 'sPCID' */
    @Json(name = "sPCID") val selectedPreferenceCollectorId: String? = null
)
