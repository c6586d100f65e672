/*
 * Converts between JSON objects and Stack values with Moshi. fromJson reads each key of the object
 * once and matches it against a fixed key list. It keeps each value in a local variable and clears
 * one bit in mask0 for each defaultable field it sees. After the loop it calls the plain
 * constructor if all four defaultable fields appeared, and otherwise a defaults constructor found
 * by reflection that receives the mask. toJson writes the five fields back in a fixed order, and
 * the constructor found by reflection is cached in a field that every call shares.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StackJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Stack>() {

    /**
     * selectName returns a key's position in this list, so the order here must match the numbered
     * branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "purposes",
            "specialFeatures",
            "name",
            "description"
        )
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
    /**
     * One adapter serves both purposes and specialFeatures; the trailing string is the field name
     * Moshi uses when reporting problems.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "purposes"
        )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * Volatile so that a constructor stored by one thread is visible to others; two threads racing
     * here may each look it up and store an equivalent reference.
     */
    @Volatile
    private var constructorRef: Constructor<Stack>? = null

    override fun fromJson(reader: JsonReader): Stack {
        var id: Int? = null
        var purposes: List<Int>? = null
        var specialFeatures: List<Int>? = null
        var name: String? = null
        var description: String? = null
        // Starts with all 32 bits set, and a bit is cleared when its field's key is read, so any
        // bit still set tells the defaults constructor to use that parameter's default. Bit 0 (id)
        // is never cleared because id is always passed explicitly.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for id fails at once, while an absent id is only
                    // reported after the whole object has been read.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                }
                1 -> {
                    purposes = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "purposes",
                        "purposes",
                        reader
                    )
                    // The bit is cleared only after a non-null list has been stored, which is what
                    // lets the direct-constructor path below apply !! to purposes safely.
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    specialFeatures = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "specialFeatures",
                        "specialFeatures",
                        reader
                    )
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    name = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    description = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // cause a failure.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe1 is -1 with bits 1 to 4 cleared, which means purposes, specialFeatures, name
        // and description were all read and no defaults are needed. For example, an object holding
        // only id and purposes leaves mask0 at 0xfffffffd, so it takes the reflective path.
        @Suppress("DEPRECATION") return if (mask0 == 0xffffffe1.toInt()) {
            Stack(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                purposes = purposes!!,
                specialFeatures = specialFeatures!!,
                name = name,
                description = description
            )
        } else {
            // The parameter list is the five properties followed by the int mask and the marker
            // type, which is the shape of Kotlin's synthetic defaults constructor.
            val localConstructor = constructorRef ?: Stack::class.java
                .getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }
            // The trailing null fills the marker slot, and lists still null here are replaced by
            // their declared defaults because their mask bits remain set.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                purposes,
                specialFeatures,
                name,
                description,
                mask0,
                null
            )
        }
    }

    /**
     * A null Stack is rejected, so callers that need null output must wrap the adapter with
     * nullSafe(); keys are written in the same order as the options list.
     */
    override fun toJson(writer: JsonWriter, value_: Stack?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("purposes")
        listOfIntAdapter.toJson(writer, value_.purposes)
        writer.name("specialFeatures")
        listOfIntAdapter.toJson(writer, value_.specialFeatures)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }

    /**
     * The number passed to buildString is only an initial capacity hint for the builder.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("Stack").append(')')
    }
}
