/*
 * Converts between JSON objects and DataCategory. fromJson reads the keys in any order into locals
 * and uses a bit mask to record whether the defaulted description key appeared. It then builds the
 * object through either the primary constructor or a reflected constructor that applies Kotlin
 * defaults, caching the latter in a shared volatile field. toJson always writes all three keys.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ```
 * internal data class DataCategory(
 *   val id: Int,
 *   val name: String,
 *   val description: String? = null
 * )
 * ```
 */
internal class DataCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<DataCategory>() {
    /**
     * Key order here fixes the indexes selectName returns: 0 for id, 1 for name, 2 for
     * description, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "description")

    /**
     * Caches the reflected default-arguments constructor; concurrent first calls may each look it
     * up, and whichever writes last is kept.
     */
    @Volatile
    private var constructorRef: Constructor<DataCategory>? = null

    override fun fromJson(reader: JsonReader): DataCategory {
        var id: Int? = null
        var name: String? = null
        var description: String? = null
        // Starts with all bits set; a set bit tells the defaults constructor to use that
        // parameter's default, so bit 2 stays set while description is absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for id or name fails here at once, while a missing key fails
                    // only after the object ends; a repeated key keeps its last value.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    // Clears bit 2: -1 and 0xfffffffb gives 0xfffffffb, the value tested after the
                    // loop.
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
        if (mask0 == 0xfffffffb.toInt()) {
            return DataCategory(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                description
            )
        } else {
            // Kotlin's defaults constructor takes the three properties, then the mask, then a
            // marker argument, which is passed as null.
            val localConstructorRef: Constructor<DataCategory> = constructorRef
                ?: DataCategory::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructorRef.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                description,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: DataCategory?) {
        if (value == null) {
            // The adapter refuses a null object rather than writing JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DataCategory)"
}
