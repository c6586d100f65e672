/*
 * Reads a JSON scalar into an RtbField and writes the held value back raw with jsonValue.
 */
package com.ixtenix.felis.core.rtb.util

import rtbdata.RtbField

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

internal class RtbFieldAdapter {

    @FromJson
    fun fromJson(reader: JsonReader): RtbField? {
        val rtbField = when (reader.peek()) {
            JsonReader.Token.STRING -> {
                RtbField(reader.nextString())
            }
            JsonReader.Token.NUMBER -> {
                val nextString = reader.nextString()!!
                // Takes the first type that parses: "42" becomes Int 42, "3000000000" overflows
                // Int and becomes Long, and "1.5" becomes Double.
                val number = nextString.toIntOrNull()
                    ?: nextString.toLongOrNull()
                    ?: nextString.toDoubleOrNull()
                RtbField(number as Any)
            }
            else -> {
                // Any other token goes through nextNull, which Moshi rejects unless the token is a
                // JSON null.
                RtbField(reader.nextNull<Any?>())
            }
        }
        return rtbField
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: RtbField?) {
        writer.jsonValue(value?.value)
    }

}
