/*
 * Carries legacy GDPR consent into the non-IAB vendor list. The legacy data is a JSON string
 * stored under "consent_providers" in the private "consent_preferences" file. shouldTransform
 * allows the move only while ComplianceSharedPreferences holds no compliance data and that string
 * exists. transformNonIabVendors parses the string into Consent entries and appends one
 * NonIabVendor per entry to the list it is given.
 */
package com.ixtenix.compliance.core.obsoletedata.transformer

import analytics.Analytics
import android.content.Context
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import json.JsonParser
import migration.Transformer
import storage.ComplianceSharedPreferences

class GdprNonIabConsentDataTransformer(
    private val sharedPreferences: ComplianceSharedPreferences,
    private val jsonParser: JsonParser,
    private val context: Context,
) : Transformer("consent_gdpr") {

    private fun hasGdprConsent(): Boolean =
        getConsentString() != null

    private fun getConsentString(): String? =
        context.getSharedPreferences("consent_preferences", Context.MODE_PRIVATE)
            .getString("consent_providers", null)

    /**
     * Once compliance data exists, legacy consent is ignored even if the old string is still
     * stored.
     */
    override fun shouldTransform(): Boolean =
        sharedPreferences.hasComplianceData().not() && hasGdprConsent()

    @Suppress("UNCHECKED_CAST")
    override fun transformNonIabVendors(
        nonIabVendorList: MutableList<NonIabVendor>
    ) {
        // A missing legacy string leaves the list untouched.
        val consentStringV1 = getConsentString() ?: return
        // The JSON is read as an object keyed by string, but only its values are used. Each vendor
        // takes both id and name from consent.id, so displayName is never carried over.
        val consentProvidersV1: Map<String, Consent>? = jsonParser.fromJson(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                Consent::class.java
            ),
            consentStringV1
        ) as Map<String, Consent>?

        val nonIabConsents: List<NonIabVendor>? =
            consentProvidersV1?.values?.map { consent ->
                NonIabVendor(
                    id = consent.id,
                    name = consent.id,
                    consent = consent.approved,
                    timestamp = consent.timestamp
                )
            }
        Analytics.log("[GdprNonIabConsentDataTransformer] nonIabConsents = ${nonIabConsents?.size}")
        // A null parse result adds nothing. Existing entries are kept and duplicates are not
        // filtered.
        nonIabConsents?.let { nonIabVendorList.addAll(it) }
    }

    @JsonClass(generateAdapter = true)
    data class Consent(
        @Json(name = "id")
        var id: String,

        @Json(name = "displayName")
        var displayName: String,

        @Json(name = "consentProvided")
        val approved: Boolean = false,

        @Json(name = "alreadyShown")
        val shown: Boolean = false,

        @Json(name = "consentTimestamp")
        val timestamp: Long = -1,

        @Json(name = "aN")
        val adNetwork: String? = null,

        @Json(name = "cPN")
        val consentPopupName: String? = null,
    ) {
        /**
         * Runs after construction on either adapter path. A present "aN" replaces id and a present
         * "cPN" replaces displayName. For example, {"id":"x","aN":"net"} yields id "net", which
         * becomes the vendor's id and name.
         */
        init {
            adNetwork?.let {
                id = it
            }

            consentPopupName?.let {
                displayName = it
            }
        }
    }
}
