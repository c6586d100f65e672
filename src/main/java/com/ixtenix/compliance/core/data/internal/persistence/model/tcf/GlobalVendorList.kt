/*
 * Models a parsed global vendor list: version numbers, a last-updated string, and maps from JSON
 * object keys to purposes, features, vendors and stacks.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so any subset of keys parses: absent ints become -1, lastUpdated
 * "undefined", vendorListVersion null and maps empty.
 */
@JsonClass(generateAdapter = true)
data class GlobalVendorList(
    @Json(name = "gvlSpecificationVersion")
    val gvlSpecificationVersion: Int = -1,

    @Json(name = "vendorListVersion")
    val vendorListVersion: Int? = null,

    @Json(name = "tcfPolicyVersion")
    val tcfPolicyVersion: Int = -1,

    @Json(name = "lastUpdated")
    val lastUpdated: String = "undefined",

    @Json(name = "purposes")
    val purposes: Map<String, Purpose> = emptyMap(),

    @Json(name = "specialPurposes")
    val specialPurposes: Map<String, Purpose> = emptyMap(),

    @Json(name = "features")
    val features: Map<String, Feature> = emptyMap(),

    @Json(name = "specialFeatures")
    val specialFeatures: Map<String, Feature> = emptyMap(),

    @Json(name = "vendors")
    val vendors: Map<String, Vendor> = emptyMap(),

    @Json(name = "stacks")
    val stacks: Map<String, Stack> = emptyMap()
)
