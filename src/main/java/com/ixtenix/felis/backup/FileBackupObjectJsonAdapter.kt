/*
 * Reads and writes FileBackupObject as a JSON object with originName and renameTo keys, using a
 * String adapter for each. originName is required, so reading fails when it is absent or null.
 * renameTo may be missing or null, and in both cases it stays null. Unknown keys are skipped, and
 * toJson always writes both names.
 */
package com.ixtenix.felis.backup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FileBackupObjectJsonAdapter(moshi: Moshi) : JsonAdapter<FileBackupObject>() {
    private val options: JsonReader.Options = JsonReader.Options.of("originName", "renameTo")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "originName")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "renameTo")

    override fun fromJson(reader: JsonReader): FileBackupObject {
        var originName: String? = null
        var renameTo: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the later value replaces the earlier one.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    originName = stringAdapter.fromJson(reader)
                    // A null read for originName fails here with unexpectedNull instead of
                    // reaching the constructor.
                    if (originName == null) {
                        throw Util.unexpectedNull("originName", "originName", reader)
                    }
                }
                1 -> renameTo = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        val result: FileBackupObject
        // originName can only still be null here if its key never appeared, so this is reported as
        // a missing property.
        if (originName == null) {
            throw Util.missingProperty("originName", "originName", reader)
        } else {
            result = FileBackupObject(
                originName,
                renameTo
            )
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: FileBackupObject?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("originName")
        stringAdapter.toJson(writer, value.originName)
        writer.name("renameTo")
        nullableStringAdapter.toJson(writer, value.renameTo)
        writer.endObject()
    }

    /**
     * A 21-character prefix, the 16-character class name and the closing parenthesis add up to the
     * capacity of 38.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("FileBackupObject").append(')')
    }
}
