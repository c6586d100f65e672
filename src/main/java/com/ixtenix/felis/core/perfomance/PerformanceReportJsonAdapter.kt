/*
 * Converts PerformanceReport to and from a JSON object keyed by a, iFl, oV, bN, bT and dM. Reading
 * matches each incoming name against a prebuilt options table and sends its value to one of three
 * delegate adapters built from the Moshi instance. The report is built only after every key has
 * been seen. The key strings appear in the options table, in the error calls and in toJson, so all
 * three must change together.
 */
package com.ixtenix.felis.core.perfomance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PerformanceReportJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PerformanceReport>() {

    /**
     * Order matters here, because selectName returns a key's position in this list: "a" is 0 and
     * "dM" is 5, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("a", "iFl","oV","bN","bT","dM")
    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.java, emptySet(), "loadTimeMs")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isFirstLaunch")
    /**
     * The same delegate reads and writes all four string properties, not only osVersion.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "osVersion")

    /**
     * Every property starts as null, so a missing key can be detected after the loop, while a JSON
     * null for any key throws at once. If a key repeats, the later value overwrites the earlier
     * one.
     */
    override fun fromJson(reader: JsonReader): PerformanceReport? {
        var loadTimeMs: Float? = null
        var isFirstLaunch: Boolean? = null
        var osVersion: String? = null
        var buildNumber: String? = null
        var buildType: String? = null
        var deviceModel: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    loadTimeMs = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("loadTimeMs", "a", reader)
                }
                1 -> {
                    isFirstLaunch = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isFirstLaunch", "iFl", reader)
                }
                2 -> {
                    osVersion = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("osVersion", "oV", reader)
                }
                3 -> {
                    buildNumber = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("buildNumber", "bN", reader)
                }
                4 -> {
                    buildType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("buildType", "bT", reader)
                }
                5 -> {
                    deviceModel = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceModel", "dM", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unmatched name and its whole value must be consumed, even when that
                    // value is a nested object or array, so that the next hasNext and selectName
                    // start at the following key. For example, an extra "x":[1,2] is dropped and
                    // parsing continues.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only after endObject, so a report that lacks "dM" fails here even if
        // the other five keys parsed.
        val loadTimeMs1: Float = loadTimeMs ?: throw Util.missingProperty("loadTimeMs", "a", reader)
        val isFirstLaunch1: Boolean = isFirstLaunch ?: throw Util.missingProperty("isFirstLaunch", "iFl", reader)
        val osVersion1: String = osVersion ?: throw Util.missingProperty("osVersion", "oV", reader)
        val buildNumber1: String = buildNumber ?: throw Util.missingProperty("buildNumber", "bN", reader)
        val buildType1: String = buildType ?: throw Util.missingProperty("buildType", "bT", reader)
        val deviceModel1: String = deviceModel ?: throw Util.missingProperty("deviceModel", "dM", reader)
        return PerformanceReport(
            loadTimeMs1,
            isFirstLaunch1,
            osVersion1,
            buildNumber1,
            buildType1,
            deviceModel1
        )
    }

    override fun toJson(writer: JsonWriter, value_: PerformanceReport?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output always has all six keys in this order, for example
        // {"a":12.5,"iFl":true,"oV":…,"bN":…,"bT":…,"dM":…}.
        writer.beginObject()
        writer.name("a")
        floatAdapter.toJson(writer, value_.loadTimeMs)
        writer.name("iFl")
        booleanAdapter.toJson(writer, value_.isFirstLaunch)
        writer.name("oV")
        stringAdapter.toJson(writer, value_.osVersion)
        writer.name("bN")
        stringAdapter.toJson(writer, value_.buildNumber)
        writer.name("bT")
        stringAdapter.toJson(writer, value_.buildType)
        writer.name("dM")
        stringAdapter.toJson(writer, value_.deviceModel)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PerformanceReport)"
    }
}
