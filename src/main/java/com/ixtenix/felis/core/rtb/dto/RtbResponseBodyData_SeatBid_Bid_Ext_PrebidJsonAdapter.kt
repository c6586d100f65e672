/*
 * Converts the prebid extension of a bid between JSON and
 * RtbResponseBodyData.SeatBid.Bid.Ext.Prebid, passing each member's value to a Moshi adapter that
 * is created once in the constructor. Reading walks the object's keys, keeps each value in a local
 * and clears that key's bit in an integer mask. After endObject, the mask decides whether the
 * plain constructor or a cached constructor that fills in defaults builds the result. Writing
 * emits all eight keys in a fixed order with the same adapters and key spellings, so a written
 * object reads back through the same options table.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import creative.CreativeType

import strings.StringBuilders

class RtbResponseBodyData_SeatBid_Bid_Ext_PrebidJsonAdapter(moshi: Moshi) :
    JsonAdapter<RtbResponseBodyData.SeatBid.Bid.Ext.Prebid>() {

    /**
     * A key's position in this list is the index selectName returns, and each index picks one
     * branch and one mask bit in fromJson. Reordering or inserting a key means renumbering both.
     */
    private val options: Options = Options.of(
        "cache",
        "impressions",
        "meta",
        "targeting",
        "type",
        "video",
        "client_load_trackers",
        "aD",
    )

    private val cacheAdapter: JsonAdapter<RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache> =
        moshi.adapter(
            RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache::class.java,
            emptySet(),
            "cache",
        )

    /**
     * Serves both "impressions" and "client_load_trackers", since both hold lists of strings.
     */
    private val impressionsAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, String::class.java),
        emptySet(),
        "impressions",
    )

    private val metaAdapter: JsonAdapter<RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Meta> =
        moshi.adapter(
            RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Meta::class.java,
            emptySet(),
            "meta",
        )

    /**
     * Targeting values are declared as Any?, so this adapter alone decides their runtime types and
     * no per-key typing happens here.
     */
    private val targetingAdapter: JsonAdapter<Map<String, Any?>> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(),
            "targeting",
        )

    private val typeAdapter: JsonAdapter<CreativeType> = moshi.adapter(
        CreativeType::class.java,
        emptySet(),
        "type",
    )

    private val videoAdapter: JsonAdapter<RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Video> =
        moshi.adapter(
            RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Video::class.java,
            emptySet(),
            "video",
        )

    private val auctionDataAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "auctionData",
    )

    /**
     * Set on the first read that lacks a key and reused after that. The volatile write lets other
     * threads see it, and a race between two first reads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RtbResponseBodyData.SeatBid.Bid.Ext.Prebid>? =
        null

    override fun toString(): String =
        StringBuilders.build(64, "GeneratedJsonAdapter(RtbResponseBodyData.SeatBid.Bid.Ext.Prebid)")


    override fun fromJson(reader: JsonReader): RtbResponseBodyData.SeatBid.Bid.Ext.Prebid? {
        var localCache: RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache? = null
        var localImpressions: List<String>? = null
        var localMeta: RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Meta? = null
        var localTargeting: Map<String, Any?>? = null
        var localType: CreativeType? = null
        var localVideo: RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Video? = null
        var localNotificationUrls: List<String>? = null
        var localAuctionData: String? = null
        // Starts with all 32 bits set, and each key that appears clears its own bit. After the
        // loop, a set bit among the low eight marks a key that never appeared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed name and value together, so the reader stays
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Cache, meta, type and video throw on an explicit JSON null. Impressions,
                    // targeting, client_load_trackers and aD accept null and store it.
                    localCache = cacheAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "cache",
                        "cache",
                        reader,
                    )
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    // An explicit null still clears the bit, so the constructor gets null here
                    // rather than its default.
                    localImpressions = impressionsAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    localMeta = metaAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("meta", "meta", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    localTargeting = targetingAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    localType = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type",
                        "type",
                        reader,
                    )
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    localVideo = videoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "video",
                        "video",
                        reader,
                    )
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    localNotificationUrls = impressionsAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    localAuctionData = auctionDataAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // This test passes only when all eight bits are cleared, which means every key appeared.
        // For example, a body with just cache and type leaves mask at ~0x11, fails the test and
        // takes the reflective branch. That branch looks up, once, the constructor taking the
        // eight values plus the mask and a marker, then calls it with the mask, whose set bits
        // tell Kotlin which parameters take their declared defaults. The casts above hold because
        // those four branches throw instead of storing null.
        return if (mask == 0xff.inv()) {
            // Non-reflection instantiation
            RtbResponseBodyData.SeatBid.Bid.Ext.Prebid(
                localCache as RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache, localImpressions,
                localMeta as RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Meta, localTargeting,
                localType as CreativeType, localVideo as RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Video,
                localNotificationUrls, localAuctionData,
            )
        } else {
            // Some properties were absent: the synthetic constructor fills in their defaults
            @Suppress("UNCHECKED_CAST")
            (this.constructorRef ?: RtbResponseBodyData.SeatBid.Bid.Ext.Prebid::class.java.getDeclaredConstructor(
                RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache::class.java,
                List::class.java,
                RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Meta::class.java,
                Map::class.java,
                CreativeType::class.java,
                RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Video::class.java,
                List::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }).newInstance(
                localCache,
                localImpressions,
                localMeta,
                localTargeting,
                localType,
                localVideo,
                localNotificationUrls,
                localAuctionData,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RtbResponseBodyData.SeatBid.Bid.Ext.Prebid?) {
        // Only a non-null value can be written; a caller that needs null output must wrap the
        // adapter with nullSafe, as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written even when its value is null, in the same order as the options
        // table.
        writer.beginObject()
        writer.name("cache")
        cacheAdapter.toJson(writer, value_.cache)
        writer.name("impressions")
        impressionsAdapter.toJson(writer, value_.impressions)
        writer.name("meta")
        metaAdapter.toJson(writer, value_.meta)
        writer.name("targeting")
        targetingAdapter.toJson(writer, value_.targeting)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("video")
        videoAdapter.toJson(writer, value_.video)
        // notificationUrls is written under client_load_trackers and auctionData under aD, the
        // same spellings that fromJson matches.
        writer.name("client_load_trackers")
        impressionsAdapter.toJson(writer, value_.notificationUrls)
        writer.name("aD")
        auctionDataAdapter.toJson(writer, value_.auctionData)
        writer.endObject()
    }
}
