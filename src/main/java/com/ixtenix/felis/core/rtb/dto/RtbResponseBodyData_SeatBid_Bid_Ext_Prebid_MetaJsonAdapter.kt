/*
 * Converts the prebid meta object, which carries one required string under the JSON key
 * adaptercode, to and from RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Meta. Reading rejects a null
 * value. A missing key sends construction through a cached constructor that fills in defaults
 * instead.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import strings.StringBuilders

class RtbResponseBodyData_SeatBid_Bid_Ext_Prebid_MetaJsonAdapter(moshi: Moshi) :
    JsonAdapter<RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Meta>() {

    /**
     * The JSON key is lower case while the property is adapterCode; only this exact spelling is
     * matched.
     */
    private val options: Options = Options.of("adaptercode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "adapterCode",
    )

    @Volatile
    private var constructorRef: Constructor<RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Meta>? =
        null

    override fun toString(): String =
        StringBuilders.build(69, "GeneratedJsonAdapter(RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Meta)")


    override fun fromJson(reader: JsonReader): RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Meta? {
        var localAdapterCode: String? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws, with both the property name and the JSON key in the
                    // message, so adapterCode is never null once the key has been seen.
                    localAdapterCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "adapterCode",
                        "adaptercode",
                        reader,
                    )
                    mask = mask and 0x1.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe is ~0x1, which means adaptercode appeared. An empty object leaves mask at -1,
        // so the reflective constructor receives null with bit 0x1 set and uses the property's
        // declared default.
        return if (mask == 0xfffffffe.toInt()) {
            // Non-reflection instantiation
            RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Meta(
                localAdapterCode as String,
            )
        } else {
            // Some properties were absent: the synthetic constructor fills in their defaults
            @Suppress("UNCHECKED_CAST")
            (this.constructorRef ?: RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Meta::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }).newInstance(
                localAdapterCode,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Meta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Writes the same lower-case key that fromJson matches.
        writer.name("adaptercode")
        stringAdapter.toJson(writer, value_.adapterCode)
        writer.endObject()
    }
}
