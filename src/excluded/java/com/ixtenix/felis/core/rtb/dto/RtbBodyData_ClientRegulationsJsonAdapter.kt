/*
 * Maps RtbBodyData.ClientRegulations to a JSON object with an integer coppa and an ext map of
 * string keys to arbitrary values. fromJson clears bit 0 of mask0 for coppa and bit 1 for ext. If
 * both arrive, the constructor is called directly. Otherwise a cached reflected constructor
 * receives the mask, so any missing field takes its declared default. A JSON null for either field
 * is an error, unlike an absent field.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RtbBodyData_ClientRegulationsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbBodyData.ClientRegulations>() {

    private val options: JsonReader.Options = JsonReader.Options.of("coppa", "ext")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "coppa")
    /**
     * The map type is built with Types so that Moshi resolves a map adapter. Values typed Any are
     * read as Moshi's standard maps, lists, strings, doubles or booleans.
     */
    private val mapAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter(
        Types.newParameterizedType(
        Map::class.java, String::class.java, Any::class.java), emptySet(),
        "ext")

    @Volatile
    private var constructorCache:
            Constructor<RtbBodyData.ClientRegulations>? = null

    override fun fromJson(reader: JsonReader): RtbBodyData.ClientRegulations {
        reader.beginObject()
        var mask0 = -1//0xffff_ffff
        // 0 is only a placeholder. When coppa is absent, its still-set mask bit makes the
        // constructor apply the default instead.
        var coppa: Int? = 0
        var ext: Map<String, Any>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { // json field doesn't exist in json object
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    coppa = intAdapter.fromJson(reader)
                    if (coppa == null) {
                        throw Util.unexpectedNull("coppa", "coppa", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    ext = mapAdapter.fromJson(reader)
                    if (ext == null) {
                        throw Util.unexpectedNull("ext", "ext", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Both bits cleared gives 0xfffffffc. With only coppa present, mask0 is 0xfffffffe and the
        // reflected path runs.
        return if (mask0 == 0xfffffffc.toInt()) {
            // The ext cast is unchecked, but its branch already rejected null.
            @Suppress("UNCHECKED_CAST")
            RtbBodyData.ClientRegulations(
                coppa = coppa as Int,
                ext = ext as Map<String, Any>
            )
        } else {
            // num of constructor parameters including the default mask parameters
            // (numParams + ((numParams + W - 1) / W)) where W = 32
            val constructor = constructorCache
                ?: RtbBodyData.ClientRegulations::class.java.getDeclaredConstructor(
                /*coppa = */Int::class.javaPrimitiveType!!,
                /*ext = */Map::class.java,
                /*mask0 = */Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                // Two parameters give 2 + (2 + 31) / 32 = 3 types plus the marker, matching the
                // four listed. The result is kept so later calls skip the lookup.
                constructorCache = it
            }
            constructor.newInstance(
                /*coppa*/ coppa,
                /*ext*/ ext,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: RtbBodyData.ClientRegulations?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("coppa")
        intAdapter.toJson(writer, value.coppa)
        writer.name("ext")
        // Both fields are always written, in the same order as options.
        mapAdapter.toJson(writer, value.ext)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RtbBodyData.ClientRegulations)"
    }
}
