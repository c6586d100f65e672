/*
 * Converts the prebid video object, which has a duration integer and an optional primary_category
 * string, to and from RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Video. Reading stores the values
 * that appear and marks them in a bit mask, which selects the plain constructor or the one that
 * fills in defaults. Writing sends duration through a helper that is also given the next key name.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options

import com.squareup.moshi.internal.Util

import jsonhelpers.JsonWriteHelper

import java.lang.reflect.Constructor

import strings.StringBuilders

class RtbResponseBodyData_SeatBid_Bid_Ext_Prebid_VideoJsonAdapter(moshi: Moshi) :
    JsonAdapter<RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Video>() {

    private val options: Options = Options.of("duration", "primary_category")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "duration",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "primaryCategory",
    )

    @Volatile
    private var constructorRef: Constructor<RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Video>? =
        null

    override fun toString(): String =
        StringBuilders.build(70, "GeneratedJsonAdapter(RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Video)")


    override fun fromJson(reader: JsonReader): RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Video? {
        // Holds 0 until duration is read. When the key is absent this 0 is still passed, but its
        // mask bit stays set, so the constructor uses the declared default instead.
        var localDuration: Int = 0
        var localPrimaryCategory: String? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for duration throws rather than becoming 0.
                    localDuration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "duration",
                        "duration",
                        reader,
                    )
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    localPrimaryCategory = stringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // ~0x3 means both keys were seen. A body holding only duration gives ~0x1, so
        // primary_category falls back to its default.
        return if (mask == 0xfffffffc.toInt()) {
            // Non-reflection instantiation
            RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Video(
                localDuration, localPrimaryCategory,
            )
        } else {
            // Some properties were absent: the synthetic constructor fills in their defaults
            @Suppress("UNCHECKED_CAST")
            (this.constructorRef ?: RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Video::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }).newInstance(
                localDuration,
                localPrimaryCategory,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Video?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("duration")
        // A JsonWriter needs a name before each value inside an object. The string write on the
        // next line therefore depends on this call having written the primary_category name after
        // the duration.
        JsonWriteHelper.writeValueThenName(value_.duration, intAdapter, writer, "primary_category")
        stringAdapter.toJson(writer, value_.primaryCategory)
        writer.endObject()
    }
}
