/*
 * Reads and writes a ManualNews creative as a JSON object with the keys gridButton, mraid and
 * video. Each nested value goes to its own adapter, which is taken from the Moshi instance at
 * construction. Reading gathers the three values into locals and records which optional keys
 * appeared in a bitmask. That mask then decides between the plain constructor and the one that
 * fills in defaults. Writing emits the three keys in a fixed order.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DspCreative_ManualNewsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DspCreative.ManualNews>() {
    /**
     * The index of each name is what selectName returns below, so reordering these names changes
     * which branch handles which key.
     */
    private val options = JsonReader.Options.of("gridButton", "mraid", "video")

    private val gridButtonAdapter =
        moshi.adapter<DspCreative.ManualNews.GridButton>(
            DspCreative.ManualNews.GridButton::class.java,
            emptySet(),
            "imageButton"
        )

    private val mraidAdapter =
        moshi.adapter<DspCreative.ManualNews.Mraid>(
            DspCreative.ManualNews.Mraid::class.java,
            emptySet(),
            "mraid"
        )

    private val vastAdapter =
        moshi.adapter<DspCreative.ManualNews.Vast>(
            DspCreative.ManualNews.Vast::class.java,
            emptySet(),
            "vast"
        )

    /**
     * Looked up the first time it is needed and reused after that; if two threads race, each runs
     * the same lookup and either result is kept.
     */
    @Volatile
    private var cachedConstructor: Constructor<DspCreative.ManualNews>? = null

    override fun toString(): String =
        buildString(44) {
            append("GeneratedJsonAdapter(")
            append("DspCreative.ManualNews")
            append(')')
        }

    override fun fromJson(reader: JsonReader): DspCreative.ManualNews {
        var gridButton: DspCreative.ManualNews.GridButton? = null
        var mraid: DspCreative.ManualNews.Mraid? = null
        var vast: DspCreative.ManualNews.Vast? = null
        // A set bit tells the mask-taking constructor to use that parameter's declared default.
        // Bit 1 is mraid and bit 2 is vast; bit 0 is never cleared because gridButton is required.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Any other key is dropped with its value, including the property name
                    // imageButton.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    gridButton = gridButtonAdapter.fromJson(reader)
                    if (gridButton == null) {
                        throw Util.unexpectedNull("imageButton", "gridButton", reader)
                    }
                }
                1 -> {
                    // A null value is stored without a check and still clears the bit, so an
                    // explicit null replaces the default.
                    mraid = mraidAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    vast = vastAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1 and 2 cleared is -7, so this branch runs only when both mraid and video
        // appeared. With only mraid present the mask is -3, the reflective path runs, and vast
        // takes its default.
        if (mask0 == -7) {
            return DspCreative.ManualNews(
                gridButton ?: throw Util.missingProperty("imageButton", "gridButton", reader),
                mraid,
                vast
            )
        } else {
            val localConstructor = cachedConstructor
            val constructor =
                localConstructor
                    ?: DspCreative.ManualNews::class.java.getDeclaredConstructor(
                        DspCreative.ManualNews.GridButton::class.java,
                        DspCreative.ManualNews.Mraid::class.java,
                        DspCreative.ManualNews.Vast::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { cachedConstructor = it }
            // The arguments follow the lookup's parameter list: the three values, the mask, then a
            // null marker. A missing gridButton still throws before the call.
            val result =
                constructor.newInstance(
                    gridButton ?: throw Util.missingProperty("imageButton", "gridButton", reader),
                    mraid,
                    vast,
                    mask0,
                    null // DefaultConstructorMarker
                )
            return result
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: DspCreative.ManualNews?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gridButton")
        gridButtonAdapter.toJson(writer, value.imageButton)
        writer.name("mraid")
        mraidAdapter.toJson(writer, value.mraid)
        writer.name("video")
        vastAdapter.toJson(writer, value.vast)
        writer.endObject()
    }
}
