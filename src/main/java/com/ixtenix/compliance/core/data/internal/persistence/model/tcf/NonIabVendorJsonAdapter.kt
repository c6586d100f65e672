/*
 * Reads and writes NonIabVendor as a JSON object with the keys id, name, consent and timestamp,
 * using adapters resolved from Moshi once at construction. fromJson reads the keys in any order
 * and skips unknown ones. It records in a bitmask whether consent appeared, and that mask picks
 * either the plain constructor or a defaults constructor found by reflection and cached in
 * constructorRef. A null or missing id or name throws, and toJson writes all four keys in a fixed
 * order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NonIabVendorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NonIabVendor>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "name",
            "consent",
            "timestamp",
        )

    /**
     * Serves both id and name, although it is requested under the name id.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id",
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            emptySet(),
            "consent",
        )

    /**
     * Uses the boxed Long type, so a JSON null for timestamp is read as null instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "timestamp",
        )

    /**
     * Looked up only on first need; two threads may both look it up, and either result works
     * equally well.
     */
    @Volatile
    private var constructorRef: Constructor<NonIabVendor>? = null

    override fun fromJson(reader: JsonReader): NonIabVendor {
        // All bits set means every tracked parameter still wants its default; bit 2 stands for
        // consent, the third constructor parameter.
        var mask0 = -1
        var id: String? = null
        var name: String? = null
        // Placeholder only: while the consent bit stays set, the defaults constructor ignores this
        // value.
        var consent = false

        var timestamp: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means a key outside options, which is skipped with its value so extra JSON keys
            // are tolerated.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    name =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("name", "name", reader)
                }

                2 -> {
                    consent =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "consent",
                                "consent",
                                reader,
                            )

                    // Clears bit 2 (value 4), so -1 becomes 0xfffffffb, which records that consent
                    // was read.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    timestamp = nullableLongAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Example: {"id":"a","name":"b"} leaves mask0 at -1, so the defaults constructor supplies
        // consent; adding "consent":true makes mask0 0xfffffffb and the plain constructor runs.
        return if (mask0 == 0xfffffffb.toInt()) {
            NonIabVendor(
                id =
                    id
                        ?: throw Util.missingProperty(
                            "id",
                            "id", reader,
                        ),
                name =
                    name
                        ?: throw Util.missingProperty(
                            "name", "name", reader,
                        ),
                consent = consent,
                timestamp = timestamp,
            )
        } else {
            // The four property types, then the int mask and the marker, identify the defaults
            // constructor.
            @Suppress("CAST_NEVER_SUCCEEDS")
            val localConstructor: Constructor<NonIabVendor> =
                this.constructorRef
                    ?: NonIabVendor::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        Boolean::class.javaPrimitiveType,
                        Long::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // Arguments whose mask bit is set are replaced by their defaults; the trailing null
            // fills the marker slot.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                consent,
                timestamp,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: NonIabVendor?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("consent")
        booleanAdapter.toJson(writer, value_.consent)
        writer.name("timestamp")
        nullableLongAdapter.toJson(writer, value_.timestamp)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(NonIabVendor)"
}
