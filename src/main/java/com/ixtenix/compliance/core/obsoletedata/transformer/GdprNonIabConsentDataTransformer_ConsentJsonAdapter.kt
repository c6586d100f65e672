/*
 * Moshi JsonAdapter for GdprNonIabConsentDataTransformer.Consent. fromJson reads the seven known
 * names, skips unknown ones and records in a bitmask which defaulted properties appeared. When all
 * five defaulted properties are present, it calls the normal constructor. Otherwise it calls
 * Kotlin's synthetic defaults constructor, found once by reflection and then cached, so absent
 * fields get their declared defaults. toJson writes every property back under its JSON name.
 */
package com.ixtenix.compliance.core.obsoletedata.transformer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GdprNonIabConsentDataTransformer_ConsentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GdprNonIabConsentDataTransformer.Consent>() {
  /**
   * Index order here must match the when branches in fromJson, because selectName returns these
   * positions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "displayName",
      "consentProvided", "alreadyShown", "consentTimestamp", "aN", "cPN")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "approved")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "timestamp")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "adNetwork")

  /**
   * Caches the reflective constructor lookup. A race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<GdprNonIabConsentDataTransformer.Consent>? = null

  public override fun fromJson(reader: JsonReader): GdprNonIabConsentDataTransformer.Consent {
    var id: String? = null
    var displayName: String? = null
    var approved: Boolean = false
    var shown: Boolean = false
    var timestamp: Long = 0L
    var adNetwork: String? = null
    var consentPopupName: String? = null
    // Starts with all bits set. Each defaulted property clears the bit at its constructor
    // position, from bit 2 for consentProvided to bit 6 for cPN.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required string throws unexpectedNull. A missing key is
        // reported later as missingProperty.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> displayName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayName",
            "displayName", reader)
        2 -> {
          approved = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("approved",
              "consentProvided", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          shown = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shown",
              "alreadyShown", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
              "consentTimestamp", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // An explicit null is accepted here and still clears the bit, so null is passed instead
          // of the default.
          adNetwork = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          consentPopupName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when bits 2 through 6 are all cleared, meaning every defaulted property was read.
    // The local placeholder values are then never used.
    if (mask0 == 0xffffff83.toInt()) {
      return GdprNonIabConsentDataTransformer.Consent(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        displayName = displayName ?: throw Util.missingProperty("displayName", "displayName",
            reader),
        approved = approved,
        shown = shown,
        timestamp = timestamp,
        adNetwork = adNetwork,
        consentPopupName = consentPopupName
      )
    } else {
      // The synthetic constructor takes the seven properties plus an int mask and a marker. A set
      // bit tells it to ignore the passed value and use the default. For example, a missing
      // consentTimestamp gives -1, not the local 0.
      val localConstructor: Constructor<GdprNonIabConsentDataTransformer.Consent> =
          this.constructorRef ?: GdprNonIabConsentDataTransformer.Consent::class.java.getDeclaredConstructor(String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Either constructor path still throws if id or displayName never appeared.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          displayName ?: throw Util.missingProperty("displayName", "displayName", reader),
          approved,
          shown,
          timestamp,
          adNetwork,
          consentPopupName,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter,
      value_: GdprNonIabConsentDataTransformer.Consent?) {
    // Only non-null values are written here. Nullable output needs the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The id written here is the value after init, so an "aN" entry shows up both as "id" and as
    // "aN".
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("displayName")
    stringAdapter.toJson(writer, value_.displayName)
    writer.name("consentProvided")
        booleanAdapter.toJson(writer, value_.approved)
    writer.name("alreadyShown")
        booleanAdapter.toJson(writer, value_.shown)
    writer.name("consentTimestamp")
        longAdapter.toJson(writer, value_.timestamp)
    writer.name("aN")
    nullableStringAdapter.toJson(writer, value_.adNetwork)
    writer.name("cPN")
    nullableStringAdapter.toJson(writer, value_.consentPopupName)
    writer.endObject()
  }

  /**
   * The capacity hint only sizes the builder. The result is the fixed adapter label.
   */
  public override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("GdprNonIabConsentDataTransformer.Consent").append(')') }
}
