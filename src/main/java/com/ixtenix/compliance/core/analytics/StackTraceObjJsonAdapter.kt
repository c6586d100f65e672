/*
 * Converts StackTraceObj to and from a one-key JSON object, using a String adapter from the given
 * Moshi. fromJson skips unknown keys and requires sT to be present and non-null. toJson refuses a
 * null value.
 */
package com.ixtenix.compliance.core.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class StackTraceObjJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StackTraceObj>() {

    private val options: JsonReader.Options = JsonReader.Options.of("sT")

    private val traceAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "trace")

    override fun toString(): String = "GeneratedJsonAdapter(StackTraceObj)"

    override fun fromJson(reader: JsonReader): StackTraceObj {
        reader.beginObject()
        var trace: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws unexpectedNull at once. A repeated sT key overwrites the
                // earlier value.
                0 -> trace = traceAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("trace", "sT", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // trace has no default, so an object without sT is consumed in full and then fails with
        // missingProperty.
        return StackTraceObj(
            trace = trace ?: throw Util.missingProperty("trace", "sT", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: StackTraceObj?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes exactly one key, so any unknown keys skipped while reading are lost on the way
        // back out.
        writer.beginObject()
        writer.name("sT")
        traceAdapter.toJson(writer, value_.trace)
        writer.endObject()
    }
}
