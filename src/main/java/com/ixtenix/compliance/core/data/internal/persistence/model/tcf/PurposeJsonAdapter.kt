/*
 * Converts Purpose to and from a JSON object with six keys, resolving int, string and boolean
 * adapters from Moshi once at construction. fromJson reads keys in any order, skips unknown ones,
 * and throws when id or a text field is null or absent. A bitmask tracks whether consentable and
 * rightToObject appeared. Only when both did is the plain constructor called; otherwise a defaults
 * constructor, found by reflection and cached in constructorRef, fills in the missing flags.
 * toJson always writes the six keys in declaration order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PurposeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Purpose>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "name",
            "description",
            "descriptionLegal",
            "consentable",
            "rightToObject",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "id",
        )

    /**
     * One string adapter serves name, description and descriptionLegal.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "name",
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            emptySet(),
            "consentable",
        )

    @Volatile
    private var constructorRef: Constructor<Purpose>? = null

    override fun fromJson(reader: JsonReader): Purpose {
        // Bits 4 and 5 stand for consentable and rightToObject, the fifth and sixth constructor
        // parameters; a set bit means that flag still needs its default.
        var mask0 = -1
        var id: Int? = null
        var name: String? = null
        var description: String? = null
        var descriptionLegal: String? = null
        // These false values are placeholders: Purpose defaults both flags to true, and the
        // defaults constructor applies that default whenever the matching bit is still set.
        var consentable = false
        var rightToObject = false
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the key is not one of the six options; skipping its name and value keeps
            // the reader aligned on the next key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for id throws rather than becoming a number.
                    id =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    name =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("name", "name", reader)
                }

                2 -> {
                    description =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "description",
                                "description",
                                reader,
                            )
                }

                3 -> {
                    descriptionLegal =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "descriptionLegal",
                                "descriptionLegal",
                                reader,
                            )
                }

                4 -> {
                    consentable =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "consentable",
                                "consentable",
                                reader,
                            )

                    // Clears bit 4 (value 0x10).
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    rightToObject =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "rightToObject",
                                "rightToObject",
                                reader,
                            )

                    // Clears bit 5 (value 0x20); once both bits are cleared, -1 becomes
                    // 0xffffffcf.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // Example: id, name, both descriptions and "consentable":false, with no rightToObject,
        // give mask0 0xffffffef, so the else branch runs, and rightToObject becomes true while
        // consentable stays false.
        return if (mask0 == 0xffffffcf.toInt()) {
            Purpose(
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
                description =
                    description
                        ?: throw Util.missingProperty(
                            "description", "description", reader,
                        ),
                descriptionLegal =
                    descriptionLegal
                        ?: throw Util.missingProperty(
                            "descriptionLegal",
                            "descriptionLegal", reader,
                        ),
                consentable = consentable,
                rightToObject = rightToObject,
            )
        } else {
            // An int, three Strings and two booleans in Purpose's property order, then the mask
            // and the marker.
            @Suppress("CAST_NEVER_SUCCEEDS")
            val localConstructor: Constructor<Purpose> =
                this.constructorRef
                    ?: Purpose::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // Required fields are still checked here, because the mask covers only the two flags.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                description ?: throw Util.missingProperty("description", "description", reader),
                descriptionLegal ?: throw Util.missingProperty(
                    "descriptionLegal",
                    "descriptionLegal",
                    reader,
                ),
                consentable,
                rightToObject,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Purpose?,
    ) {
        // Nulls must be handled by a nullSafe() wrapper before they reach this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("descriptionLegal")
        stringAdapter.toJson(writer, value_.descriptionLegal)
        writer.name("consentable")
        booleanAdapter.toJson(writer, value_.consentable)
        writer.name("rightToObject")
        booleanAdapter.toJson(writer, value_.rightToObject)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Purpose)"
}
