/*
 * Converts ImpressionData to and from a JSON object with the keys id, banner, video, tagid, instl,
 * bidfloor and ext, using one Moshi adapter per value type. A single string adapter serves both id
 * and tagid. Reading records each key it meets in a seven-bit mask. Keys that are absent fall back
 * to the data class defaults, while keys that are present override them, even with null. Writing
 * emits all seven keys in this same order.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ImpressionDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ImpressionData>() {
    /**
     * Each name's index fixes the bit it clears below, from id at bit 0 to ext at bit 6.
     */
    private val options = JsonReader.Options.of("id", "banner", "video", "tagid", "instl", "bidfloor", "ext")

    private val stringAdapter =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "id"
        )

    private val bannerDataAdapter =
        moshi.adapter<BannerData?>(
            BannerData::class.java,
            emptySet(),
            "banner"
        )

    private val videoDataAdapter =
        moshi.adapter<VideoData?>(
            VideoData::class.java,
            emptySet(),
            "video"
        )

    private val integerAdapter =
        moshi.adapter<Int?>(
            Int::class.javaObjectType,
            emptySet(),
            "isInterstitial"
        )

    private val doubleAdapter =
        moshi.adapter<Double?>(
            Double::class.javaObjectType,
            emptySet(),
            "bidFloor"
        )

    /**
     * ext is read as generic JSON, so its nested objects come back as maps, which is the shape
     * normalizedExtensionMap keeps.
     */
    private val mapAdapter =
        moshi.adapter<Map<String, Any?>?>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Any::class.java
            ),
            emptySet(),
            "extensionMap"
        )

    /**
     * Resolved once on demand and then reused; concurrent first calls each resolve the same
     * constructor.
     */
    @Volatile
    private var cachedConstructor: Constructor<ImpressionData>? = null

    override fun toString(): String =
        buildString(36) {
            append("GeneratedJsonAdapter(")
            append("ImpressionData")
            append(')')
        }

    override fun fromJson(reader: JsonReader): ImpressionData {
        var id: String? = null
        var banner: BannerData? = null
        var video: VideoData? = null
        var tagid: String? = null
        var instl: Int? = null
        var bidfloor: Double? = null
        var ext: Map<String, Any?>? = null
        // With every bit set, every parameter would take its default; reading a key clears that
        // key's bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // An explicit "banner": null still clears bit 1, so banner becomes null
                    // instead of the 320 by 50 default banner.
                    banner = bannerDataAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    video = videoDataAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    tagid = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    instl = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    bidfloor = doubleAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    ext = mapAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
            }
        }
        reader.endObject()
        // -1 with the low seven bits cleared is -128, so this branch runs only when all seven keys
        // appeared and no default is needed.
        if (mask0 == -128) {
            return ImpressionData(
                id = id,
                banner = banner,
                video = video,
                tagId = tagid,
                isInterstitial = instl,
                bidFloor = bidfloor,
                extensionMap = ext
            )
        } else {
            val localConstructor = cachedConstructor
            // The parameter types must follow the ImpressionData constructor order, then an int
            // mask and the marker. If the data class parameters change, this list must change with
            // them or the lookup throws NoSuchMethodException.
            val constructor =
                localConstructor
                    ?: ImpressionData::class.java.getDeclaredConstructor(
                        String::class.java,
                        BannerData::class.java,
                        VideoData::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        Double::class.javaObjectType,
                        Map::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { cachedConstructor = it }
            // For example, JSON holding only tagid gives -1 and not 8, which is -9. Then id gets a
            // fresh random UUID, banner gets the 320 by 50 default, and the remaining fields keep
            // their null defaults.
            val result =
                constructor.newInstance(
                    id,
                    banner,
                    video,
                    tagid,
                    instl,
                    bidfloor,
                    ext,
                    mask0,
                    null // DefaultConstructorMarker
                )
            return result
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: ImpressionData?,
    ) {
        // A null ImpressionData is rejected; optional values need the nullSafe form of this
        // adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("banner")
        bannerDataAdapter.toJson(writer, value.banner)
        writer.name("video")
        videoDataAdapter.toJson(writer, value.video)
        writer.name("tagid")
        stringAdapter.toJson(writer, value.tagId)
        writer.name("instl")
        integerAdapter.toJson(writer, value.isInterstitial)
        writer.name("bidfloor")
        doubleAdapter.toJson(writer, value.bidFloor)
        writer.name("ext")
        mapAdapter.toJson(writer, value.extensionMap)
        writer.endObject()
    }
}
