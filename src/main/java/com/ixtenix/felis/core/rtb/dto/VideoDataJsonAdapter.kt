/*
 * Moshi adapter that reads and writes VideoData, using a JsonReader.Options table to match the
 * keys mimes, protocols and w to delegate adapters built from the Moshi instance at construction.
 * Reading records in a bitmask which keys appeared. If all three appeared it calls the plain
 * constructor; otherwise it calls a reflectively found constructor that fills the missing fields
 * with their declared defaults. Writing visits the three fields in the same order.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class VideoDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VideoData>() {

    private val options: Options =
        Options.of("mimes", "protocols", "w")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                String::class.java
            ),
            emptySet(), "mimes"
        )
    private val nullableIntArrayAdapter: JsonAdapter<IntArray?> =
        moshi.adapter(IntArray::class.java, emptySet(), "protocols")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "width")

    @Volatile
    private var constructorRef: Constructor<VideoData>? = null

    override fun fromJson(reader: JsonReader): VideoData {
        // Starts with every bit set; reading mimes, protocols or w clears bit 0, 1 or 2, so a bit
        // still set marks a field that keeps its default.
        var mask1 = -1
        reader.beginObject()

        var mimes: List<String>? = null
        var protocols: IntArray? = null
        // Stays 0 when w is absent; that placeholder is not used, because bit 2 is still set and
        // the default applies instead.
        var width: Int? = 0

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> { mimes = nullableListOfStringAdapter.fromJson(reader); mask1 = mask1 and 1.inv() }
                1 -> { protocols = nullableIntArrayAdapter.fromJson(reader); mask1 = mask1 and 2.inv() }
                2 -> {
                    // A JSON null for w is rejected because width is a non-null Int.
                    width = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("width", "w", reader)
                    mask1 = mask1 and 4.inv()
                }
            }
        }

        reader.let { reader.endObject() }

        // All keys seen means -1 with bits 0 to 2 cleared, which is 0xfffffff8, so no defaults are
        // needed.
        if (mask1 == 0xfffffff8.toInt()) return VideoData(
            mimes = mimes,
            protocols = protocols,
            width = width!!
        )

        // The constructor taking the mask and DEFAULT_CONSTRUCTOR_MARKER is looked up once and
        // cached. For example, reading only w leaves mask 0xfffffffb, so mimes and protocols get
        // their defaults.
        val localConstructor = this.constructorRef
            ?: VideoData::class.java.getDeclaredConstructor(
                List::class.java,
                IntArray::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        val instance = localConstructor.newInstance(mimes, protocols, width, mask1, null)
        return instance
    }

    override fun toJson(writer: JsonWriter, value: VideoData?) {
        // This adapter rejects null; callers that need null output wrap it with nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("mimes"); nullableListOfStringAdapter.toJson(writer, value.mimes)
        writer.name("protocols"); nullableIntArrayAdapter.toJson(writer, value.protocols)
        writer.name("w"); intAdapter.toJson(writer, value.width)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(VideoData)"
    }
}
