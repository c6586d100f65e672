/*
 * Reads and writes HubConfigResponse, delegating each list element to the adapter Moshi supplies
 * for List<HubConfig>. Both keys are required: fromJson throws when either is null in the JSON or
 * absent from the object, and toJson always writes both.
 */
package com.ixtenix.felis.crosspromo.statichub.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class HubConfigResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HubConfigResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("showAdLabel", "hubConfig")

    /**
     * Boolean::class.java resolves to the primitive boolean class, unlike the javaObjectType used
     * in HubConfigJsonAdapter.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "showAdLabel")
    private val hubConfigListAdapter: JsonAdapter<List<HubConfig>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, HubConfig::class.java), emptySet(), "hubConfig")

    override fun toString(): String {
        return buildString(39) { append("GeneratedJsonAdapter(HubConfigResponse)") }
    }

    override fun fromJson(reader: JsonReader): HubConfigResponse {
        reader.beginObject()

        var showAdLabel: Boolean? = null
        var hubConfig: List<HubConfig>? = null

        while (reader.hasNext()) {
            // Index 0 is showAdLabel and index 1 is hubConfig, matching the options order; any
            // other key is skipped whole.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> showAdLabel = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showAdLabel", "showAdLabel", reader)
                1 -> hubConfig = hubConfigListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hubConfig", "hubConfig", reader)
            }
        }
        reader.endObject()
        // For example, {"hubConfig": []} reaches here with showAdLabel still null and throws
        // missingProperty, while an empty list on its own is accepted.
        return HubConfigResponse(
            showAdLabel = showAdLabel ?: throw Util.missingProperty("showAdLabel", "showAdLabel", reader),
            hubConfig = hubConfig ?: throw Util.missingProperty("hubConfig", "hubConfig", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: HubConfigResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Writes showAdLabel before hubConfig, the same order as the options table.
        writer.beginObject()
        writer.name("showAdLabel")
        booleanAdapter.toJson(writer, value_.showAdLabel)
        writer.name("hubConfig")
        hubConfigListAdapter.toJson(writer, value_.hubConfig)
        writer.endObject()
    }
}
