/*
 * Converts ThirdPartyVendor objects to and from JSON with the keys "id" and "sGId", both strings
 * handled by one shared delegate adapter. fromJson requires both keys with non-null values and
 * skips any others, and toJson writes the two keys in that order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ThirdPartyVendorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ThirdPartyVendor>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "sGId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  override fun toString(): String = "GeneratedJsonAdapter(ThirdPartyVendor)"

  override fun fromJson(reader: JsonReader): ThirdPartyVendor {
    // Both locals start null so that a key absent from the JSON can be detected after the loop and
    // reported as a missing property.
    var id: String? = null
    var sanGateId: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a JSON null fails here as an unexpected null, before the
        // missing-property checks run.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> sanGateId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sanGateId",
            "sGId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Either missing key throws, so an object holding only "id" fails on sanGateId.
    return ThirdPartyVendor(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        sanGateId = sanGateId ?: throw Util.missingProperty("sanGateId", "sGId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ThirdPartyVendor?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)

    writer.name("sGId")
    stringAdapter.toJson(writer, value.sanGateId)

    writer.endObject()
  }
}
