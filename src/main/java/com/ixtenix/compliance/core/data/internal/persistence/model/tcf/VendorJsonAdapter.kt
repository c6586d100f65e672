/*
 * Converts between JSON objects and Vendor values with Moshi. fromJson reads each key once,
 * selecting it by its index in a fixed options list, and stores the value in a local variable. For
 * each of the eight fields that have defaults, it also clears a bit in mask0. After the loop, the
 * mask decides the path: if all eight were present, the plain constructor runs; otherwise the
 * synthetic defaults constructor is found by reflection, cached in constructorRef, and passed the
 * mask so that absent fields take their defaults. toJson writes all eleven keys in the same order
 * as the options list.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VendorJsonAdapter(moshi: Moshi) : JsonAdapter<Vendor>() {

    /**
     * Each key's position is the index that selectName returns, and the numbered branches in
     * fromJson and the bit numbers in mask0 both follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "purposes",
        "legIntPurposes",
        "flexiblePurposes",
        "specialPurposes",
        "features",
        "specialFeatures",
        "policyUrl",
        "deletedDate",
        "overflow"
    )
    /**
     * The int, string and list adapters reject JSON null below, while the two nullable adapters
     * further down accept it.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "purposes"
        )
    /**
     * Uses the same String type as stringAdapter; null values from it are kept rather than
     * rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "deletedDate")
    private val nullableOverflowAdapter: JsonAdapter<Overflow?> =
        moshi.adapter(Overflow::class.java, emptySet(), "overflow")
    /**
     * Volatile so that a cached constructor becomes visible across threads; a race only causes a
     * repeated lookup of an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Vendor>? = null

    override fun fromJson(reader: JsonReader): Vendor? {
        var purposes: List<Int>? = null
        var legIntPurposes: List<Int>? = null
        var flexiblePurposes: List<Int>? = null
        var specialPurposes: List<Int>? = null
        var features: List<Int>? = null
        var specialFeatures: List<Int>? = null
        var deletedDate: String? = null
        var overflow: Overflow? = null
        // All bits start set. Reading a defaultable field clears bit n, where n is its position in
        // options. Bits 0, 1 and 8 (id, name, policyUrl) are never cleared because those fields
        // have no default.
        var mask0 = -1
        reader.beginObject()
        // The required fields are only checked for absence after the loop, so a missing one is
        // reported once the object has been fully read.
        var id: Int? = null
        var name: String? = null
        var policyUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for a required field fails immediately with the name of the
                // Kotlin property and the name of the JSON key.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> {
                    purposes = listOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("purposes", "purposes", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    // The error names both the Kotlin property and the JSON key, which differ here
                    // as legitimateInterestPurposes and legIntPurposes.
                    legIntPurposes = listOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("legitimateInterestPurposes", "legIntPurposes", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    flexiblePurposes = listOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("flexiblePurposes", "flexiblePurposes", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    specialPurposes = listOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("specialPurposes", "specialPurposes", reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    features = listOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("features", "features", reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    specialFeatures = listOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("specialFeatures", "specialFeatures", reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                // No mask bit is cleared because policyUrl is required and never defaulted.
                8 -> policyUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("policyUrl", "policyUrl", reader)
                9 -> {
                    // JSON null is accepted and still counts as present, so the bit is cleared and
                    // the field stays null instead of being defaulted.
                    deletedDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    overflow = nullableOverflowAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                -1 -> {
                    // Unknown keys and their values are skipped. A repeated known key overwrites
                    // the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        // 0xfffff903 is -1 with bits 2 to 7, 9 and 10 cleared (0x6FC), which means all eight
        // defaultable fields were read. For example, an object missing only overflow ends with
        // mask0 at 0xfffffd03 and takes the reflective path, where overflow gets its default. The
        // !! calls are safe here because each bit is cleared only after a non-null list has been
        // stored.
        @Suppress("DEPRECATION") return if (mask0 == 0xfffff903.toInt()) {
            Vendor(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                purposes = purposes!!,
                legitimateInterestPurposes = legIntPurposes!!,
                flexiblePurposes = flexiblePurposes!!,
                specialPurposes = specialPurposes!!,
                features = features!!,
                specialFeatures = specialFeatures!!,
                policyUrl = policyUrl ?: throw Util.missingProperty("policyUrl", "policyUrl", reader),
                deletedDate = deletedDate,
                overflow = overflow
            )
        } else {
            // The parameter types list the eleven properties in declaration order, followed by the
            // int mask and the marker type, matching Kotlin's synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?: Vendor::class.java
                .getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    Overflow::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }
            // The required fields are still checked for absence here. The mask marks which
            // parameters take defaults, and the trailing null fills the marker slot. An object
            // with only id, name and policyUrl leaves mask0 at -1, so all six lists become empty
            // and deletedDate and overflow become null.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                purposes,
                legIntPurposes,
                flexiblePurposes,
                specialPurposes,
                features,
                specialFeatures,
                policyUrl ?: throw Util.missingProperty("policyUrl", "policyUrl", reader),
                deletedDate,
                overflow,
                mask0,
                null
            )
        }
    }

    /**
     * A null Vendor is rejected, so callers writing nullable values must use nullSafe(). Fields
     * that were defaulted on input are still written out here.
     */
    override fun toJson(writer: JsonWriter, value_: Vendor?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("purposes")
        listOfIntAdapter.toJson(writer, value_.purposes)
        writer.name("legIntPurposes")
        listOfIntAdapter.toJson(writer, value_.legitimateInterestPurposes)
        writer.name("flexiblePurposes")
        listOfIntAdapter.toJson(writer, value_.flexiblePurposes)
        writer.name("specialPurposes")
        listOfIntAdapter.toJson(writer, value_.specialPurposes)
        writer.name("features")
        listOfIntAdapter.toJson(writer, value_.features)
        writer.name("specialFeatures")
        listOfIntAdapter.toJson(writer, value_.specialFeatures)
        writer.name("policyUrl")
        stringAdapter.toJson(writer, value_.policyUrl)
        writer.name("deletedDate")
        nullableStringAdapter.toJson(writer, value_.deletedDate)
        writer.name("overflow")
        nullableOverflowAdapter.toJson(writer, value_.overflow)
        writer.endObject()
    }

    /**
     * The number passed to buildString only sets the builder's initial capacity.
     */
    override fun toString(): String {
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("Vendor").append(')')
        }
    }
}
