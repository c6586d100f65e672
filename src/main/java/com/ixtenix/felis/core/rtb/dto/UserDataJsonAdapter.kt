/*
 * Maps the RTB user object to [UserData] with Moshi: fromJson hands each known key to the adapter
 * for its field type, and toJson writes the three fields back under the same keys. The field
 * adapters are looked up once, when this adapter is built.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import rtbtypes.RtbGender

/**
 * Reads and writes [UserData] under "yob", "ext" and "gender". Every field is nullable, so an
 * absent key or a JSON null leaves it null; unknown keys are skipped.
 */
class UserDataJsonAdapter(moshi: Moshi) : JsonAdapter<UserData>() {

    /**
     * Indexes 0, 1 and 2 here are the branches in fromJson; reordering the names without the
     * branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("yob", "ext", "gender")

    private val yearOfBirthAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "yearOfBirth")

    /**
     * Values inside "ext" are read untyped, so a JSON number there comes back as a Double.
     */
    private val extensionMapAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
        emptySet(),
        "extensionMap"
    )

    private val genderAdapter: JsonAdapter<RtbGender?> =
        moshi.adapter(RtbGender::class.java, emptySet(), "gender")

    override fun fromJson(reader: JsonReader): UserData {
        var yearOfBirth: Int? = null
        var extensionMap: Map<String, Any>? = null
        var gender: RtbGender? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> yearOfBirth = yearOfBirthAdapter.fromJson(reader)
                1 -> extensionMap = extensionMapAdapter.fromJson(reader)
                2 -> gender = genderAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key given twice keeps its last value.
        return UserData(yearOfBirth, extensionMap, gender)
    }

    override fun toJson(writer: JsonWriter, value: UserData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three names are written; a null field goes out as JSON null, which Moshi's writer
        // drops together with its name unless serializeNulls is on.
        writer.beginObject()
        writer.name("yob")
        yearOfBirthAdapter.toJson(writer, value.yearOfBirth)
        writer.name("ext")
        extensionMapAdapter.toJson(writer, value.extensionMap)
        writer.name("gender")
        genderAdapter.toJson(writer, value.gender)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserData)"
}
