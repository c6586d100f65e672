/*
 * Converts RendererSettings to and from JSON with Moshi. fromJson reads the six short keys in any
 * order and clears a bit in a mask for each key it finds. When every key is present, it builds the
 * object directly. Otherwise it calls the Kotlin defaults constructor, so absent keys take the
 * data class defaults. toJson always writes all six keys, and every Duration goes through the
 * adapter obtained from the supplied Moshi.
 */
package com.ixtenix.inventory.renderer2.common

import kotlin.jvm.Volatile

// THIS CODE IS GENERATED. EDIT IF YOU MUST.
//
// If something is wrong with this class — for example, if it references a property by the wrong
// name — the problem may originate in its companion class, RendererSettings.
//
@Suppress(
  "DEPRECATION",
  "ArrayInDataClass",
  "RedundantExplicitType",
  "LocalVariableName",
  "RedundantVisibilityModifier"
)
public class RendererSettingsJsonAdapter(moshi: com.squareup.moshi.Moshi) :
    com.squareup.moshi.JsonAdapter<RendererSettings>() {
  /**
   * The order of these names fixes the indices 0 to 5 that selectName returns below.
   */
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("eCA", "sCBA", "iBR", "sVDE", "sBVDS", "cBVDS")

  /**
   * A single adapter serves all four Duration properties and also accepts null.
   */
  private val durationAdapter: com.squareup.moshi.JsonAdapter<kotlin.time.Duration?> =
      moshi.adapter(kotlin.time.Duration::class.java, emptySet(), "enableClickAfter")

  private val booleanAdapter: com.squareup.moshi.JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "isRedirectOnOpen")

  /**
   * The constructor is looked up lazily and cached. Concurrent first calls may each look it up and
   * then store the same constructor.
   */
  @Volatile
  private var constructorRef: java.lang.reflect.Constructor<RendererSettings>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("RendererSettings").append(')')
    }

  public override fun fromJson(reader: com.squareup.moshi.JsonReader): RendererSettings {
    // All bits start set, meaning every parameter is still defaulted, and each key that is found
    // clears its bit.
    var mask0 = -1
    var enableClickAfter: kotlin.time.Duration? = null
    var showCloseButtonAfter: kotlin.time.Duration? = null
    // These false values are placeholders, and the constructor replaces them when their mask bit
    // is still set.
    var isRedirectOnOpen: Boolean = false
    var isSkipDialogEnabled: Boolean = false
    var skipButtonVisibleDelay: kotlin.time.Duration? = null
    var closeButtonVisibleDelay: kotlin.time.Duration? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          enableClickAfter = durationAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          showCloseButtonAfter = durationAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          // An explicit null for a Boolean key throws, while a missing key falls back to the
          // default.
          isRedirectOnOpen = booleanAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("isRedirectOnOpen", "iBR", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          isSkipDialogEnabled = booleanAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("isSkipDialogEnabled", "sVDE", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          skipButtonVisibleDelay = durationAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          closeButtonVisibleDelay = durationAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped together with their values, so extra fields do not fail
          // parsing. A repeated key just overwrites the earlier value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 means the low six bits are cleared, so all six keys were seen. If only "iBR" is
    // missing, the mask is 0xffffffc4, bit 2 stays set, and isRedirectOnOpen becomes true.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return RendererSettings(
          enableClickAfter = enableClickAfter,
          showCloseButtonAfter = showCloseButtonAfter,
          isRedirectOnOpen = isRedirectOnOpen!!,
          isSkipDialogEnabled = isSkipDialogEnabled!!,
          skipButtonVisibleDelay = skipButtonVisibleDelay,
          closeButtonVisibleDelay = closeButtonVisibleDelay
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      var localConstructor: java.lang.reflect.Constructor<RendererSettings>? = this.constructorRef
      if (localConstructor == null) {
        // The synthetic constructor takes the ten declared parameters, then an Int mask, then a
        // marker. p7 is a boxed Boolean because isFullscreen is nullable.
        localConstructor = RendererSettings::class.java.getDeclaredConstructor(
             /* p1 = */ kotlin.time.Duration::class.java,
             /* p2 = */ kotlin.time.Duration::class.java,
             /* p3 = */ Boolean::class.javaPrimitiveType!!,
             /* p4 = */ Boolean::class.javaPrimitiveType!!,
             /* p5 = */ kotlin.time.Duration::class.java,
             /* p6 = */ kotlin.time.Duration::class.java,
             /* p7 = */ Boolean::class.javaObjectType,
             /* p8 = */ Boolean::class.javaPrimitiveType!!,
             /* p9 = */ com.ixtenix.inventory.renderer.plugins.om.OMSettings::class.java,
             /* p10 = */ Boolean::class.javaPrimitiveType!!,
             /* p11 = */ Int::class.javaPrimitiveType!!,
             /* p12 = */ com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
      }
      // The transient slots p7 to p10 get dummy values, but their mask bits 6 to 9 are still set
      // from the initial -1. They therefore take their declared defaults, for example isFullscreen
      // false and a new OmSettings.
      return localConstructor!!.newInstance(
          /* p1 = */ enableClickAfter,
          /* p2 = */ showCloseButtonAfter,
          /* p3 = */ isRedirectOnOpen,
          /* p4 = */ isSkipDialogEnabled,
          /* p5 = */ skipButtonVisibleDelay,
          /* p6 = */ closeButtonVisibleDelay,
          /* p7 = */ null,
          /* p8 = */ false,
          /* p9 = */ null,
          /* p10 = */ false,
          /* p11 = */ mask0,
          /* p12 = */ null
      )
    }
  }

  public override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: RendererSettings?):
      Unit {
    // A null value is rejected here, so callers that need null output must wrap the adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The keys are written in a fixed order that matches the options, with null durations passed
    // to the duration adapter as they are.
    writer.beginObject()
    writer.name("eCA")
    durationAdapter.toJson(writer, value_.enableClickAfter)
    writer.name("sCBA")
    durationAdapter.toJson(writer, value_.showCloseButtonAfter)
    writer.name("iBR")
    booleanAdapter.toJson(writer, value_.isRedirectOnOpen)
    writer.name("sVDE")
    booleanAdapter.toJson(writer, value_.isSkipDialogEnabled)
    writer.name("sBVDS")
    durationAdapter.toJson(writer, value_.skipButtonVisibleDelay)
    writer.name("cBVDS")
    durationAdapter.toJson(writer, value_.closeButtonVisibleDelay)
    writer.endObject()
  }
}
