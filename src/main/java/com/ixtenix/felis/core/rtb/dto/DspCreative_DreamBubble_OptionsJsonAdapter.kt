/*
 * Converts DspCreative.DreamBubble.Options to and from a JSON object with width, height and
 * heightScale keys. fromJson clears one mask bit per key it meets and, unless all three were seen,
 * builds the value through the reflective defaults constructor cached in constructorRef. toJson
 * writes the three keys back in the same order, with heightScale taken from overlayUrl.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * ```
 * // JsonAdapter for DspCreative.DreamBubble.Options
 * ```
 */
class DspCreative_DreamBubble_OptionsJsonAdapter(moshi: Moshi) :
    JsonAdapter<DspCreative.DreamBubble.Options>() {

    /**
     * Key order fixes the indices selectName returns: width 0, height 1, heightScale 2, matched by
     * the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("width", "height", "heightScale")

    /**
     * One Int adapter serves both width and height.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "width",
    )
    /**
     * heightScale numbers are decoded as Double into overlayUrl.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(),
        "overlayUrl",
    )

    @Volatile
    private var constructorRef: Constructor<DspCreative.DreamBubble.Options>? = null

    override fun fromJson(reader: JsonReader): DspCreative.DreamBubble.Options {
        var width: Int? = null
        var height: Int? = null
        var overlayUrl: Double? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    width = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    height = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    overlayUrl = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"width":320,"height":50} clears bits 0 and 1, giving 0xfffffffc, so the
        // reflective path runs and overlayUrl takes its null default.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return DspCreative.DreamBubble.Options(
                width,
                height,
                overlayUrl,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<DspCreative.DreamBubble.Options> =
                this.constructorRef ?: DspCreative.DreamBubble.Options::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Double::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java,
                ).also { this.constructorRef = it }
            // The lookup uses boxed Integer and Double to match the nullable properties; a
            // signature that differs makes getDeclaredConstructor throw NoSuchMethodException.
            return localConstructor.newInstance(
                width,
                height,
                overlayUrl,
                mask0,
                null,
            )
        }
    }

    /**
     * Nulls inside the value are passed to the nested adapters as they are, but a null value
     * itself throws.
     */
    override fun toJson(writer: JsonWriter, value: DspCreative.DreamBubble.Options?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("width")
        nullableIntAdapter.toJson(writer, value.width)
        writer.name("height")
        nullableIntAdapter.toJson(writer, value.height)
        writer.name("heightScale")
        nullableDoubleAdapter.toJson(writer, value.overlayUrl)
        writer.endObject()
    }

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("DspCreative.DreamBubble.Options").append(')')
    }
}
