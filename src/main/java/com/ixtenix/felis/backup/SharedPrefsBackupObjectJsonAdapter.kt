/*
 * Reads and writes SharedPrefsBackupObject as a JSON object with originName and preferenceKeys
 * keys. originName goes through a String adapter and must be present and non-null, or reading
 * throws. preferenceKeys goes through a list-of-String adapter and may be absent or null. Unknown
 * keys are skipped, repeated keys keep their last value, and toJson writes both names in a fixed
 * order.
 */
package com.ixtenix.felis.backup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SharedPrefsBackupObjectJsonAdapter(moshi: Moshi) : JsonAdapter<SharedPrefsBackupObject>() {
    private val options: JsonReader.Options = JsonReader.Options.of("originName", "preferenceKeys")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "originName")

    /**
     * The parameterized type keeps the String element type, which List::class.java alone would
     * lose to erasure.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "preferenceKeys")

    override fun fromJson(reader: JsonReader): SharedPrefsBackupObject {
        var originName: String? = null
        var preferenceKeys: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    originName = stringAdapter.fromJson(reader)
                    if (originName == null) {
                        throw Util.unexpectedNull("originName", "originName", reader)
                    }
                }
                // An absent or null preferenceKeys stays null, so a missing list remains distinct
                // from an empty one.
                1 -> preferenceKeys = nullableListOfStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        val result: SharedPrefsBackupObject
        if (originName == null) {
            // If the key never appeared, originName is still null here, and the read fails as a
            // missing property.
            throw Util.missingProperty("originName", "originName", reader)
        } else {
            result =
                SharedPrefsBackupObject(originName, preferenceKeys)
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: SharedPrefsBackupObject?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("originName")
        stringAdapter.toJson(writer, value.originName)
        writer.name("preferenceKeys")
        nullableListOfStringAdapter.toJson(writer, value.preferenceKeys)
        writer.endObject()
    }

    /**
     * A 21-character prefix, the 23-character class name and the closing parenthesis add up to the
     * capacity of 45.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("SharedPrefsBackupObject").append(')')
    }
}
