/*
 * Reads and writes GlobalVendorList as a JSON object in which every key is optional. fromJson
 * collects values into nullable locals and records in a bitmask which of the ten keys appeared. It
 * then takes one of two paths: when all ten were present it calls the primary constructor
 * directly, and otherwise it calls Kotlin's synthetic defaults constructor through reflection, so
 * absent properties get the defaults declared on the class. The reflected constructor is cached in
 * constructorRef after the first lookup, and toJson writes all ten keys in declaration order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class GlobalVendorListJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GlobalVendorList>() {
    @Volatile
    private var constructorRef: Constructor<GlobalVendorList>? = null

    /**
     * The position of each name is both the branch number selectName returns in fromJson and the
     * bit cleared in mask, so this order, the when branches and the bit values must stay aligned.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "gvlSpecificationVersion",
            "vendorListVersion",
            "tcfPolicyVersion",
            "lastUpdated",
            "purposes",
            "specialPurposes",
            "features",
            "specialFeatures",
            "vendors",
            "stacks",
        )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "gvlSpecificationVersion")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "vendorListVersion")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "lastUpdated")

    /**
     * Shared by purposes and specialPurposes, which have the same value type; featuresMapAdapter
     * is shared the same way by features and specialFeatures.
     */
    private val purposesMapAdapter: JsonAdapter<Map<String, Purpose>> =
        moshi.adapter<Map<String, Purpose>>(

            Types.newParameterizedType(Map::class.java, String::class.java, Purpose::class.java),
            emptySet(),
            "purposes",
        )

    private val featuresMapAdapter: JsonAdapter<Map<String, Feature>> =
        moshi.adapter<Map<String, Feature>>(

            Types.newParameterizedType(Map::class.java, String::class.java, Feature::class.java),
            emptySet(),
            "features",
        )

    private val vendorsMapAdapter: JsonAdapter<Map<String, Vendor>> =
        moshi.adapter<Map<String, Vendor>>(

            Types.newParameterizedType(Map::class.java, String::class.java, Vendor::class.java),
            emptySet(),
            "vendors",
        )

    private val stacksMapAdapter: JsonAdapter<Map<String, Stack>> =
        moshi.adapter<Map<String, Stack>>(

            Types.newParameterizedType(Map::class.java, String::class.java, Stack::class.java),
            emptySet(),
            "stacks",
        )

    override fun toString(): String = "GeneratedJsonAdapter(GlobalVendorList)"

    override fun fromJson(reader: JsonReader): GlobalVendorList {
        // The 0 gives the primitive int constructor parameter a non-null value; if the key is
        // absent its bit stays set and the constructor applies the class default of -1 instead.
        // tcfPolicyVersion starts from the same 0 for the same reason.
        var gvlSpecificationVersion: Int? = 0
        reader.beginObject()
        var tcfPolicyVersion: Int? = gvlSpecificationVersion
        // Each property read from JSON clears its bit; properties whose bit stays set take the constructor defaults.
        var mask = -1
        var vendorListVersion: Int? = null
        var lastUpdated: String? = null
        var purposes: Map<String, Purpose>? = null
        var specialPurposes: Map<String, Purpose>? = null
        var features: Map<String, Feature>? = null
        var specialFeatures: Map<String, Feature>? = null
        var vendors: Map<String, Vendor>? = null
        var stacks: Map<String, Stack>? = null
        while (reader.hasNext()) {
            // -1 means an unknown key, whose value is skipped without touching mask.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    gvlSpecificationVersion =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("gvlSpecificationVersion", "gvlSpecificationVersion", reader)
                    mask = mask and 1.inv()
                }

                // vendorListVersion accepts an explicit JSON null and still clears its bit, so
                // null is passed on rather than treated as absent; every other key throws on null.
                1 -> {
                    vendorListVersion =
                        nullableIntAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    tcfPolicyVersion =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("tcfPolicyVersion", "tcfPolicyVersion", reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    lastUpdated =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("lastUpdated", "lastUpdated", reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    purposes =
                        purposesMapAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("purposes", "purposes", reader)
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    specialPurposes =
                        purposesMapAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("specialPurposes", "specialPurposes", reader)
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    features =
                        featuresMapAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("features", "features", reader)
                    mask = mask and 0x40.inv()
                }

                7 -> {
                    specialFeatures =
                        featuresMapAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("specialFeatures", "specialFeatures", reader)
                    mask = mask and 0x80.inv()
                }

                8 -> {
                    vendors =
                        vendorsMapAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("vendors", "vendors", reader)
                    mask = mask and 0x100.inv()
                }

                9 -> {
                    stacks =
                        stacksMapAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("stacks", "stacks", reader)
                    mask = mask and 0x200.inv()
                }
            }
        }
        reader.endObject()
        // -1024 is -1 with its low ten bits cleared, which happens only when all ten keys were
        // read, so no defaults are needed and every cast below has a value behind it.
        if (mask == -1024) {
            return GlobalVendorList(
                gvlSpecificationVersion = gvlSpecificationVersion as Int,
                vendorListVersion = vendorListVersion,
                tcfPolicyVersion = tcfPolicyVersion as Int,
                lastUpdated = lastUpdated as String,
                purposes = purposes as Map<String, Purpose>,
                specialPurposes = specialPurposes as Map<String, Purpose>,
                features = features as Map<String, Feature>,
                specialFeatures = specialFeatures as Map<String, Feature>,
                vendors = vendors as Map<String, Vendor>,
                stacks = stacks as Map<String, Stack>,
            )
        } else {
            // The parameter list is the ten property types in order, then the int defaults bitmask
            // and the DefaultConstructorMarker, matching the synthetic constructor Kotlin
            // generates for a class with default arguments; the map types appear erased as Map.
            val localConstructor: Constructor<GlobalVendorList> =
                this.constructorRef ?: GlobalVendorList::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Map::class.java,
                    Map::class.java,
                    Map::class.java,
                    Map::class.java,
                    Map::class.java,
                    Map::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Properties whose bit is still set take their defaults, and the value passed for them
            // is ignored. For example, an object with only vendorListVersion and vendors clears
            // bits 1 and 8, giving mask -1 - 2 - 256 = -259, so the other eight properties get -1,
            // "undefined" or empty maps.
            return localConstructor.newInstance(
                gvlSpecificationVersion,
                vendorListVersion,
                tcfPolicyVersion,
                lastUpdated,
                purposes,
                specialPurposes,
                features,
                specialFeatures,
                vendors,
                stacks,
                mask,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GlobalVendorList?) {
        // A null value throws rather than writing JSON null; callers that need null wrap the
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gvlSpecificationVersion")
        intAdapter.toJson(writer, value.gvlSpecificationVersion)
        writer.name("vendorListVersion")
        // vendorListVersion is the only value written here that may be null.
        nullableIntAdapter.toJson(writer, value.vendorListVersion)
        writer.name("tcfPolicyVersion")
        intAdapter.toJson(writer, value.tcfPolicyVersion)
        writer.name("lastUpdated")
        stringAdapter.toJson(writer, value.lastUpdated)
        writer.name("purposes")
        purposesMapAdapter.toJson(writer, value.purposes)
        writer.name("specialPurposes")
        purposesMapAdapter.toJson(writer, value.specialPurposes)
        writer.name("features")
        featuresMapAdapter.toJson(writer, value.features)
        writer.name("specialFeatures")
        featuresMapAdapter.toJson(writer, value.specialFeatures)
        writer.name("vendors")
        vendorsMapAdapter.toJson(writer, value.vendors)
        writer.name("stacks")
        stacksMapAdapter.toJson(writer, value.stacks)
        writer.endObject()
    }
}
