/*
 * Converts RtbResponseBodyData.Ext to and from a JSON object keyed debug, errors, prebid,
 * responsetimemillis and tmaxrequest, handing nested values to adapters taken from Moshi. fromJson
 * reads the keys into locals and clears one bit of mask0 for each key seen. When all five were
 * present it calls the primary constructor; otherwise a cached reflective call to the synthetic
 * defaults constructor lets absent properties fall back to their declared defaults. Only
 * tmaxrequest rejects a JSON null. toJson writes the five keys in a fixed order.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RtbResponseBodyData_ExtJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbResponseBodyData.Ext>() {
    private val options: JsonReader.Options = JsonReader.Options.of("debug", "errors", "prebid",
        "responsetimemillis", "tmaxrequest")

    private val debugAdapter: JsonAdapter<RtbResponseBodyData.Ext.Debug> =
        moshi.adapter(RtbResponseBodyData.Ext.Debug::class.java, emptySet(), "debug")

    private val errorsAdapter: JsonAdapter<Map<String, Any?>?> = moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "errors")

    /**
     * prebid is read with the Prebid type nested under SeatBid.Bid.Ext, so both places share one
     * JSON shape.
     */
    private val prebidAdapter: JsonAdapter<RtbResponseBodyData.SeatBid.Bid.Ext.Prebid?> =
        moshi.adapter(RtbResponseBodyData.SeatBid.Bid.Ext.Prebid::class.java, emptySet(), "prebid")

    /**
     * Map values use the boxed Integer type, so individual entries may be null.
     */
    private val responseTimeMillisAdapter: JsonAdapter<Map<String, Int?>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
        Int::class.javaObjectType), emptySet(), "responseTimeMillis")

    private val tMaxRequestAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "tMaxRequest")

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("RtbResponseBodyData.Ext").append(')') }

    @Volatile
    private var constructorRef: Constructor<RtbResponseBodyData.Ext>? = null

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): RtbResponseBodyData.Ext {
        var debug: RtbResponseBodyData.Ext.Debug? = null
        var errors: Map<String, Any?>? = null
        var prebid: RtbResponseBodyData.SeatBid.Bid.Ext.Prebid? = null
        var responseTimeMillis: Map<String, Int?>? = null
        // Starts at 0 rather than null because the reflective constructor takes a primitive int in
        // this slot. When tmaxrequest is absent, this 0 is passed but ignored, because bit 4 of
        // the mask selects the default.
        var tMaxRequest: Int? = 0
        // Bits 0 to 4 follow the option order: debug, errors, prebid, responsetimemillis,
        // tmaxrequest.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    debug = debugAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    errors = errorsAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    prebid = prebidAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    responseTimeMillis = responseTimeMillisAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    tMaxRequest = tMaxRequestAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("tMaxRequest", "tmaxrequest", reader)
                    mask0 = mask0 and 16.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a body holding only a tmaxrequest of 500 ends with mask0 at 0xffffffef, so the
        // reflective path runs. The first four properties take their defaults and tMaxRequest is
        // 500.
        return if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            RtbResponseBodyData.Ext(
                debug = debug,
                errors = errors,
                prebid = prebid,
                responseTimeMillis = responseTimeMillis,
                tMaxRequest = tMaxRequest!!
            )
        } else {
            // The parameter list is the five properties, then the int mask, then the marker type.
            // If it does not match the class's constructor, getDeclaredConstructor fails with
            // NoSuchMethodException.
            val localConstructor: Constructor<RtbResponseBodyData.Ext> = this.constructorRef ?:
                    RtbResponseBodyData.Ext::class.java.getDeclaredConstructor(
                    RtbResponseBodyData.Ext.Debug::class.java, Map::class.java,
                    RtbResponseBodyData.SeatBid.Bid.Ext.Prebid::class.java,
                    Map::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

            localConstructor.newInstance(
                debug,
                errors,
                prebid,
                responseTimeMillis,
                tMaxRequest,
            // Default parameter initializers
                mask0,
                null
            )
        }
    }

    /**
     * A null Ext is rejected here; wrapping the adapter with nullSafe is the only way to emit JSON
     * null for it.
     */
    override fun toJson(writer: JsonWriter, value_: RtbResponseBodyData.Ext?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("debug")
        debugAdapter.toJson(writer, value_.debug)
        writer.name("errors")
        errorsAdapter.toJson(writer, value_.errors)
        writer.name("prebid")
        prebidAdapter.toJson(writer, value_.prebid)
        writer.name("responsetimemillis")
        responseTimeMillisAdapter.toJson(writer, value_.responseTimeMillis)
        writer.name("tmaxrequest")
        tMaxRequestAdapter.toJson(writer, value_.tMaxRequest)
        writer.endObject()
    }
}
