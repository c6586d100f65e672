/*
 * Converts SubjectPreference objects to and from JSON with the keys "v", "t" and "r", where
 * version and timestamp are required and result is optional. fromJson collects the three values in
 * locals, together with a bit mask that records whether "r" was seen. It then picks one of two
 * constructor calls, so an absent "r" leaves result at the class default.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SubjectPreferenceJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SubjectPreference>() {
  private val options: JsonReader.Options = JsonReader.Options.of("v", "t", "r")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "version")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "timestamp")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<MutableMap<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "result")

  override fun toString(): String = "GeneratedJsonAdapter(SubjectPreference)"

  override fun fromJson(reader: JsonReader): SubjectPreference {
    var version: String? = null
    // Nullable locals let the end of fromJson detect a missing required key and throw a
    // missing-property error for it; a key present with null throws earlier, as an unexpected
    // null.
    var timestamp: Long? = null
    var result: MutableMap<String, Any>? = null
    // Cleared bit means the optional "r" value was present in the JSON.
    var mask = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "v",
            reader)
        1 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "t",
            reader)
        2 -> {
          result = nullableMapOfStringAnyAdapter.fromJson(reader)
          // Clearing the bit with value 4 turns -1 into -5. This happens even for "r": null, which
          // then passes an explicit null rather than the default.
          mask = mask and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals -5 only when "r" was read; for example, JSON holding only "v" and "t" keeps
    // -1 and takes the second call.
    if (mask == -5) {
      return SubjectPreference(
          version = version ?:
          throw Util.missingProperty("version", "v", reader),
          timestamp = timestamp ?:
          throw Util.missingProperty("timestamp", "t", reader),
          result = result,
      )
    }
    return SubjectPreference(
        version = version ?:
        throw Util.missingProperty("version", "v", reader),
        timestamp = timestamp ?:
        throw Util.missingProperty("timestamp", "t", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value: SubjectPreference?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("v")
    stringAdapter.toJson(writer, value.version)

    writer.name("t")
    longAdapter.toJson(writer, value.timestamp)

    // The result is always passed to the nullable adapter, null included, so the "r" name is
    // written on every call.
    writer.name("r")
    nullableMapOfStringAnyAdapter.toJson(writer, value.result)

    writer.endObject()
  }
}
