/*
 * Converts between JSON objects and DataRetention. fromJson reads stdRetention, purposes and
 * specialPurposes in any order into locals and skips unknown keys. It records in a bit mask which
 * of the two defaulted maps appeared, then picks the primary constructor when both did or a cached
 * reflected defaults constructor otherwise. toJson writes all three keys in the same fixed order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ```
 * internal data class DataRetention(
 *   val stdRetention: Int?,
 *   val purposes: Map<String, Int> = mapOf(),
 *   val specialPurposes: Map<String, Int> = mapOf()
 * )
 * ```
 */
internal class DataRetentionJsonAdapter(moshi: Moshi) : JsonAdapter<DataRetention>() {
    private val options: JsonReader.Options = JsonReader.Options.of("stdRetention", "purposes",
        "specialPurposes")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "stdRetention")

    /**
     * One map adapter serves both purposes and specialPurposes, since they share the Map<String,
     * Int> type.
     */
    private val mapAdapter: JsonAdapter<Map<String, Int>> = moshi.adapter<Map<String,
        Int>>(Types.newParameterizedType(Map::class.java, String::class.java,
        Int::class.javaObjectType), emptySet(), "purposes")

    @Volatile
    private var constructorRef: Constructor<DataRetention>? = null

    override fun fromJson(reader: JsonReader): DataRetention {
        var stdRetention: Int? = null
        var purposes: Map<String, Int>? = null
        var specialPurposes: Map<String, Int>? = null
        // Bit 1 stands for purposes and bit 2 for specialPurposes; stdRetention has no default, so
        // it has no bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // stdRetention is nullable and has no default, so a missing key and a JSON
                    // null both leave it null.
                    stdRetention = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    // A JSON null for a map is rejected, unlike a missing key, which falls back to
                    // the empty-map default.
                    purposes = mapAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purposes",
                        "purposes", reader)
                    // Clears bit 1: -1 and 0xfffffffd gives 0xfffffffd.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    specialPurposes = mapAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("specialPurposes", "specialPurposes", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When every defaulted property was present, the primary constructor is enough.
        if (mask0 == 0xfffffff9.toInt()) {
            // Reached only when both maps were read: -1 with bits 1 and 2 cleared is 0xfffffff9,
            // so the casts see non-null maps.
            return DataRetention(
                stdRetention,
                purposes as Map<String, Int>,
                specialPurposes as Map<String, Int>
            )
        } else {
            // Example: when only purposes is present, the mask is 0xfffffffd; bit 2 is still set,
            // so specialPurposes takes its empty-map default and the null local is ignored.
            val localConstructorRef: Constructor<DataRetention> = constructorRef
                ?: DataRetention::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    Map::class.java, Map::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructorRef.newInstance(
                stdRetention,
                purposes,
                specialPurposes,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: DataRetention?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stdRetention")
        // A null stdRetention is handed to the nullable adapter rather than being left out here.
        nullableIntAdapter.toJson(writer, value.stdRetention)
        writer.name("purposes")
        mapAdapter.toJson(writer, value.purposes)
        writer.name("specialPurposes")
        mapAdapter.toJson(writer, value.specialPurposes)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DataRetention)"
}
