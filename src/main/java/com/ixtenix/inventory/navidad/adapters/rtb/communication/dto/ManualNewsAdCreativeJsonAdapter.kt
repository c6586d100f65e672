/*
 * Reads and writes ManualNewsAdCreative as a JSON object keyed gridButton, mraid and video,
 * handing each nested object to the adapter Moshi supplies for its type. fromJson walks the object
 * once and records in a bit mask which of the two defaulted properties appeared. It then builds
 * the instance directly or through the Kotlin defaults constructor, found by reflection and
 * cached. Keys it does not know are skipped, so extra payload fields never fail parsing. toJson
 * writes the same three keys in a fixed order.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.ManualNewsAdCreative.GridButton
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.ManualNewsAdCreative.Mraid
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.ManualNewsAdCreative.Vast
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ManualNewsAdCreativeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ManualNewsAdCreative>() {
    /**
     * The order here fixes the selectName results: 0 is gridButton, 1 is mraid, 2 is video, and -1
     * is any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("gridButton", "mraid", "video")

    private val gridButtonAdapter: JsonAdapter<GridButton> =
        moshi.adapter(GridButton::class.java, emptySet(), "imageButton")

    private val mraidAdapter: JsonAdapter<Mraid> =
        moshi.adapter(Mraid::class.java, emptySet(), "mraid")

    private val vastAdapter: JsonAdapter<Vast> =
        moshi.adapter(Vast::class.java, emptySet(), "vast")

    @Volatile private var constructorRef: Constructor<ManualNewsAdCreative>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ManualNewsAdCreative").append(')')
    }

    override fun fromJson(reader: JsonReader): ManualNewsAdCreative {
        var gridButton: GridButton? = null
        var mraid: Mraid? = null
        var video: Vast? = null
        // Starts with every bit set; bit 1 stands for mraid and bit 2 for video, and each is
        // cleared once its key is read. gridButton has no default, so it has no bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A missing key or an explicit JSON null both leave gridButton null, which the
                // nullable property accepts.
                0 -> gridButton = gridButtonAdapter.fromJson(reader)
                1 -> {
                    mraid = mraidAdapter.fromJson(reader)
                    // $mask is inverted
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    video = vastAdapter.fromJson(reader)
                    // $mask is inverted
                    mask0 = mask0 and 0x4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both keys read gives -1 with bits 1 and 2 cleared, which is 0xfffffff9. If only mraid
        // came in, mask0 is 0xfffffffd, so the reflective path runs and vast takes its default.
        if (mask0 == 0xfffffff9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ManualNewsAdCreative(
                imageButton = gridButton,
                mraid = mraid,
                vast = video,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ManualNewsAdCreative> =
                this.constructorRef ?:
                ManualNewsAdCreative::class.java.getDeclaredConstructor(GridButton::class.java,
                    Mraid::class.java, Vast::class.java, Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask's set bits tell the synthetic constructor which arguments to replace with
            // their defaults; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                gridButton,
                mraid,
                video,
                mask0,
                null
            )
        }
    }

    /**
     * Every call writes all three names, including those whose values are null; how a null nested
     * value is written is up to the nested adapter.
     */
    override fun toJson(writer: JsonWriter, value: ManualNewsAdCreative?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gridButton")
        gridButtonAdapter.toJson(writer, value.imageButton)
        writer.name("mraid")
        mraidAdapter.toJson(writer, value.mraid)
        writer.name("video")
        vastAdapter.toJson(writer, value.vast)
        writer.endObject()
    }
}
