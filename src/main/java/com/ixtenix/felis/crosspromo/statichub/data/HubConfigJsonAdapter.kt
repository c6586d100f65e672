/*
 * Reads and writes HubConfig as a JSON object, using one Moshi delegate adapter per property type.
 * The order of the options table fixes the indexes that selectName returns, so the when branches
 * in fromJson must stay in step with it. fromJson collects fields into nullable locals, skips
 * unknown keys, and builds HubConfig only after endObject. toJson writes all eight keys in the
 * same order as the table.
 */
package com.ixtenix.felis.crosspromo.statichub.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class HubConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HubConfig>() {

    /**
     * The position of each name is the value selectName returns. For example, "plotId" is 4, which
     * routes to integerAdapter in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "url",
        "actionUrl",
        "imptrackers",
        "clicktrackers",
        "plotId",
        "zoomIn",
        "appId",
        "appTitle",
    )

    private val stringAdapter: JsonAdapter<String?>
    private val stringListAdapter: JsonAdapter<List<String>?>
    private val integerAdapter: JsonAdapter<Int?>
    private val booleanAdapter: JsonAdapter<Boolean?>
    private val appIdAdapter: JsonAdapter<String>

    init {
        val stringType = String::class.java
        val annotations = emptySet<Annotation>()
        // One String adapter serves url, actionUrl and appTitle; the last argument is the field
        // name Moshi uses when reporting errors.
        stringAdapter = moshi.adapter(stringType, annotations, "billboardImgUrl")

        stringListAdapter = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), annotations, "impressionTrackers")

        // javaObjectType gives the boxed java.lang.Integer rather than primitive int, so a JSON
        // null can come back as null.
        val integerType = Int::class.javaObjectType
        integerAdapter = moshi.adapter(integerType, annotations, "plotId")

        val booleanType = Boolean::class.javaObjectType
        booleanAdapter = moshi.adapter(booleanType, annotations, "zoomIn")

        // A separate adapter for the required appId, whose result fromJson null-checks instead of
        // accepting.
        appIdAdapter = moshi.adapter(String::class.java, annotations, "appId")
    }

    override fun toString(): String {
        return buildString(31) { append("GeneratedJsonAdapter(HubConfig)") }
    }

    override fun fromJson(reader: JsonReader): HubConfig {
        reader.beginObject()

        var billboardImgUrl: String? = null
        var actionUrl: String? = null
        var impressionTrackers: List<String>? = null
        var clickTrackers: List<String>? = null
        var plotId: Int? = null
        var zoomIn: Boolean? = null
        var appId: String? = null
        var appTitle: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> billboardImgUrl = stringAdapter.fromJson(reader)
                1 -> actionUrl = stringAdapter.fromJson(reader)
                2 -> impressionTrackers = stringListAdapter.fromJson(reader)
                3 -> clickTrackers = stringListAdapter.fromJson(reader)
                4 -> plotId = integerAdapter.fromJson(reader)
                5 -> zoomIn = booleanAdapter.fromJson(reader)
                // A JSON null for appId fails here with a JsonDataException that carries the
                // reader's path.
                6 -> appId = appIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "appId", reader)
                7 -> appTitle = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A missing appId key is caught here, after the whole object has been read; every other
        // field falls back to null.
        return HubConfig(
            billboardImgUrl = billboardImgUrl,
            actionUrl = actionUrl,
            impressionTrackers = impressionTrackers,
            clickTrackers = clickTrackers,
            plotId = plotId,
            zoomIn = zoomIn,
            appId = appId ?: throw Util.missingProperty("appId", "appId", reader),
            appTitle = appTitle,
        )
    }

    override fun toJson(writer: JsonWriter, value_: HubConfig?) {
        // Null input is rejected here; a null must be handled by wrapping the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.billboardImgUrl)
        writer.name("actionUrl")
        stringAdapter.toJson(writer, value_.actionUrl)
        writer.name("imptrackers")
        stringListAdapter.toJson(writer, value_.impressionTrackers)
        writer.name("clicktrackers")
        stringListAdapter.toJson(writer, value_.clickTrackers)
        writer.name("plotId")
        integerAdapter.toJson(writer, value_.plotId)
        writer.name("zoomIn")
        booleanAdapter.toJson(writer, value_.zoomIn)
        writer.name("appId")
        appIdAdapter.toJson(writer, value_.appId)
        writer.name("appTitle")
        stringAdapter.toJson(writer, value_.appTitle)
        writer.endObject()
    }
}
