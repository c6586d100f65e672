/*
 * Converts IconData to and from a JSON object with Moshi. Reading walks the object's names, fills
 * two nullable locals, skips unknown keys, and builds IconData only after both keys were seen.
 * Writing emits both keys in a fixed order. The String and Int adapters come from the Moshi
 * instance passed to the constructor.
 */
package com.ixtenix.felis.crosspromo.welcomescreen.analytics.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class IconDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IconData>() {
  /**
   * selectName returns an index into these names, so 0 means appId and 1 means position. This
   * order must match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appId", "position")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "appId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
      emptySet(), "iconPosition")

  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("IconData").append(')') }

  public override fun fromJson(reader: JsonReader): IconData {
    var appId: String? = null
    var iconPosition: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here. A key that is absent is caught after the loop by
        // missingProperty instead.
        0 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "appId",
            reader)
        1 -> iconPosition = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconPosition",
            "position", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IconData(
        appId = appId ?: throw Util.missingProperty("appId", "appId", reader),
        iconPosition = iconPosition ?: throw Util.missingProperty("iconPosition", "position",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: IconData?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appId")
    stringAdapter.toJson(writer, value_.appId)
    writer.name("position")
    intAdapter.toJson(writer, value_.iconPosition)
    writer.endObject()
  }
}
