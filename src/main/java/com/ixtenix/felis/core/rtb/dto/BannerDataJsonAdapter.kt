/*
 * Converts BannerData to and from JSON and applies the data class defaults for any key the input
 * omits. fromJson records each key it reads by clearing one bit of an Int mask. When all six keys
 * were seen, it calls the primary constructor directly. Otherwise it calls the synthetic defaults
 * constructor through reflection and passes the mask, so Kotlin fills in defaults for the missing
 * properties. That constructor is looked up once and kept in a volatile cache. toJson writes all
 * six keys in a fixed order.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class BannerDataJsonAdapter(moshi: Moshi) : JsonAdapter<BannerData>() {
    /**
     * The position in this list is both the selectName result and the mask bit: battr is 0 with
     * bit 0x1, and so on up to api at 5 with bit 0x20.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("battr", "w", "h", "pos", "format", "api")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "blockedCreativeAttributes",
        )

    /**
     * This non-null Int adapter is shared by width and height; fromJson turns a JSON null for
     * either into an error instead of falling back to 0.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "width")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "positionOnScreen")

    private val nullableListAdapter: JsonAdapter<List<BannerFormat>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, BannerFormat::class.java),
            emptySet(),
            "format",
        )

    private val nullableINTArrayAdapter: JsonAdapter<IntArray?> =
        moshi.adapter(IntArray::class.java, emptySet(), "api")

    /**
     * Volatile makes a constructor stored by one thread visible to the others; if two threads
     * race, both only repeat the same lookup.
     */
    @Volatile
    private var constructorCache: Constructor<BannerData>? = null

    override fun fromJson(reader: JsonReader): BannerData {
        var blockedCreativeAttributes: List<Int>? = null
        // These starting values are only placeholders: for a missing key the bit stays set, and
        // the synthetic constructor uses the declared default instead.
        var width = 0
        var height = 0
        var positionOnScreen: Int? = null
        var format: List<BannerFormat>? = null
        var api: IntArray? = null

        // -1 has all 32 bits set, and each key seen clears its own bit. After all six keys the low
        // six bits are clear, which gives -64.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null still clears the bit, so the property becomes null
                    // rather than its default.
                    blockedCreativeAttributes = nullableListOfIntAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    width =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("width", "w", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    height =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("height", "h", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    positionOnScreen = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    format = nullableListAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    api = nullableINTArrayAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All six properties were present, so no defaults are needed
        if (mask == -64) {
            return BannerData(
                blockedCreativeAttributes,
                width,
                height,
                positionOnScreen,
                format,
                api,
            )
        } else {
            // Example: input {"w":300} clears only 0x2, so the mask is -3. The constructor then
            // uses defaults for battr, h, pos, format and api. The parameter list must match the
            // synthetic signature: six property types, an Int mask and the marker. A property type
            // change in BannerData has to be mirrored here.
            val constructor =
                constructorCache
                    ?: BannerData::class.java.getDeclaredConstructor(
                        List::class.java,
                        Integer.TYPE,
                        Integer.TYPE,
                        Integer::class.java,
                        List::class.java,
                        IntArray::class.java,
                        Integer.TYPE,
                        DefaultConstructorMarker::class.java,
                    ).also { constructorCache = it }
            // The trailing null fills the DefaultConstructorMarker parameter, which exists only to
            // make the signature distinct.
            return constructor.newInstance(
                blockedCreativeAttributes,
                width,
                height,
                positionOnScreen,
                format,
                api,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: BannerData?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written even when it still holds its default, so absent input keys show up
        // in the output.
        writer.beginObject()
        writer.name("battr")
        nullableListOfIntAdapter.toJson(writer, value.blockedCreativeAttributes)
        writer.name("w")
        intAdapter.toJson(writer, value.width)
        writer.name("h")
        intAdapter.toJson(writer, value.height)
        writer.name("pos")
        nullableIntAdapter.toJson(writer, value.positionOnScreen)
        writer.name("format")
        nullableListAdapter.toJson(writer, value.format)
        writer.name("api")
        nullableINTArrayAdapter.toJson(writer, value.api)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BannerData)"
}
