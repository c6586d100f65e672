/*
 * Converts DspCreative.DreamBubble to and from a JSON object with mraid, vast and options keys,
 * handing each value to a nullable adapter obtained from Moshi. fromJson records in a bit mask
 * which keys it met; when all three appeared it calls the constructor directly, otherwise it calls
 * the Kotlin defaults constructor by reflection so absent parameters take their declared defaults.
 * That constructor is looked up once and kept in a volatile field reused by later calls.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class DspCreative_DreamBubbleJsonAdapter(moshi: Moshi) :
    JsonAdapter<DspCreative.DreamBubble>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("mraid", "vast", "options")

    private val nullableMraidAdapter: JsonAdapter<DspCreative.ManualNews.Mraid?> = moshi.adapter(
        DspCreative.ManualNews.Mraid::class.java,
        emptySet(),
        "mraid",
    )

    private val nullableVastAdapter: JsonAdapter<DspCreative.ManualNews.Vast?> = moshi.adapter(
        DspCreative.ManualNews.Vast::class.java,
        emptySet(),
        "vast",
    )

    private val nullableOptionsAdapter: JsonAdapter<DspCreative.DreamBubble.Options?> =
        moshi.adapter(
            DspCreative.DreamBubble.Options::class.java,
            emptySet(),
            "options",
        )

    @Volatile
    private var constructorRef: Constructor<DspCreative.DreamBubble>? = null

    override fun fromJson(reader: JsonReader): DspCreative.DreamBubble {
        var mraid: DspCreative.ManualNews.Mraid? = null
        var vast: DspCreative.ManualNews.Vast? = null
        var options: DspCreative.DreamBubble.Options? = null
        // Starts with every bit set; each key met clears its own bit, bit 0 for mraid, bit 1 for
        // vast, bit 2 for options, and a bit still set tells the defaults constructor to use that
        // parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    mraid = nullableMraidAdapter.fromJson(reader)
                    // A key present with an explicit JSON null still clears its bit, since
                    // presence is what counts.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    vast = nullableVastAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    options = nullableOptionsAdapter.fromJson(reader)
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
        // Example: JSON with only vast leaves mask 0xfffffffd, not 0xfffffff8, so the reflective
        // path runs with bits 0 and 2 set and mraid and options take their defaults.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return DspCreative.DreamBubble(
                mraid,
                vast,
                options,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<DspCreative.DreamBubble> =
                this.constructorRef ?: DspCreative.DreamBubble::class.java.getDeclaredConstructor(
                    DspCreative.ManualNews.Mraid::class.java,
                    DspCreative.ManualNews.Vast::class.java,
                    DspCreative.DreamBubble.Options::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java,
                ).also { this.constructorRef = it }
            // mask0 fills the Int parameter and the trailing null fills the
            // DefaultConstructorMarker slot the lookup signature requires.
            return localConstructor.newInstance(
                mraid,
                vast,
                options,
                mask0,
                null,
            )
        }
    }

    /**
     * All three keys are written in fixed order whatever was present when the value was read.
     */
    override fun toJson(writer: JsonWriter, value: DspCreative.DreamBubble?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mraid")
        nullableMraidAdapter.toJson(writer, value.mraid)
        writer.name("vast")
        nullableVastAdapter.toJson(writer, value.vast)
        writer.name("options")
        nullableOptionsAdapter.toJson(writer, value.options)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("DspCreative.DreamBubble").append(')')
    }
}
