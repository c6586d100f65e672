/*
 * Converts RtbResponseBodyData.Ext.Debug to and from a JSON object with the keys httpcalls and
 * resolvedrequest. fromJson records each key it sees by clearing a mask bit. With both keys
 * present it calls the primary constructor. Otherwise it reaches the Kotlin synthetic defaults
 * constructor by reflection, caching it in constructorRef, so the missing property takes its
 * declared default. Both properties accept JSON null.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RtbResponseBodyData_Ext_DebugJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbResponseBodyData.Ext.Debug>() {
    private val options: JsonReader.Options = JsonReader.Options.of("httpcalls", "resolvedrequest")

    /**
     * httpcalls is kept as an untyped map; its nested values come back as Moshi's generic maps,
     * lists, strings, numbers and booleans.
     */
    private val httpCallsAdapter: JsonAdapter<Map<String, Any?>?> = moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "httpCalls")

    private val resolvedRequestAdapter: JsonAdapter<RtbResponseBodyData.Ext.Debug.ResolvedRequest?>
            = moshi.adapter(RtbResponseBodyData.Ext.Debug.ResolvedRequest::class.java, emptySet(),
            "resolvedRequest")

    override fun toString(): String = buildString(51) {
            append("GeneratedJsonAdapter(").append("RtbResponseBodyData.Ext.Debug").append(')') }

    @Volatile
    private var constructorRef: Constructor<RtbResponseBodyData.Ext.Debug>? = null

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): RtbResponseBodyData.Ext.Debug {
        var httpCalls: Map<String, Any?>? = null
        var resolvedRequest: RtbResponseBodyData.Ext.Debug.ResolvedRequest? = null
        // Bit 0 marks httpcalls and bit 1 marks resolvedrequest; a bit still set after the loop
        // means that key never appeared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    httpCalls = httpCallsAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // An explicit JSON null is stored and still clears the bit, so it replaces the
                    // default with null.
                    resolvedRequest = resolvedRequestAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object with only httpcalls leaves mask0 at 0xfffffffe. Bit 1 is still set,
        // so the reflective branch runs and resolvedRequest gets its default.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            RtbResponseBodyData.Ext.Debug(
                httpCalls = httpCalls,
                resolvedRequest = resolvedRequest
            )
        } else {
            // The signature is the two properties, then the int mask and the marker type that the
            // defaults constructor takes.
            val localConstructor: Constructor<RtbResponseBodyData.Ext.Debug> = this.constructorRef ?:
                    RtbResponseBodyData.Ext.Debug::class.java.getDeclaredConstructor(
                    Map::class.java, RtbResponseBodyData.Ext.Debug.ResolvedRequest::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

            localConstructor.newInstance(
                httpCalls,
                resolvedRequest,
            // Default parameter initializers
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RtbResponseBodyData.Ext.Debug?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("httpcalls")
        httpCallsAdapter.toJson(writer, value_.httpCalls)
        writer.name("resolvedrequest")
        resolvedRequestAdapter.toJson(writer, value_.resolvedRequest)
        writer.endObject()
    }
}
