/*
 * Converts Feature to and from a JSON object with the keys id, name, description and
 * descriptionLegal. fromJson reads the keys in any order into nullable locals, skips unknown ones,
 * and builds the Feature only after the closing brace, so each field is checked once at the end.
 * toJson writes the four keys in a fixed order. Both directions share one Int adapter and one
 * String adapter taken from the Moshi instance passed in.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class FeatureJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Feature>() {
    /**
     * The index of each name is the branch number selectName returns in fromJson, so reordering
     * this list would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description", "descriptionLegal")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "name")

    override fun toString(): String = "GeneratedJsonAdapter(Feature)"

    override fun fromJson(reader: JsonReader): Feature {
        reader.beginObject()
        var id: Int? = null
        var name: String? = null
        var description: String? = null
        var descriptionLegal: String? = null
        while (reader.hasNext()) {
            // -1 means the key matched no option, so the name and its whole value are skipped; a
            // repeated known key overwrites the earlier value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null for any of the four keys throws at once, since no Feature
                // field is nullable.
                0 ->
                    id =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)

                1 ->
                    name =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("name", "name", reader)

                2 ->
                    description =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("description", "description", reader)

                3 ->
                    descriptionLegal =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("descriptionLegal", "descriptionLegal", reader)
            }
        }
        reader.endObject()
        // No field has a default, so a key absent from the object throws here; for example an
        // object with only id, name and description fails on descriptionLegal.
        return Feature(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            description = description ?: throw Util.missingProperty("description", "description", reader),
            descriptionLegal =
                descriptionLegal ?: throw Util.missingProperty("descriptionLegal", "descriptionLegal", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: Feature?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("descriptionLegal")
        stringAdapter.toJson(writer, value.descriptionLegal)
        writer.endObject()
    }
}
