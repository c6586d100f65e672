/*
 * Maps the bids object inside the prebid cache, holding cacheId and url strings, to and from
 * RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache.Bids. Both keys go through one string adapter.
 * Reading records the keys that appear in a bit mask, which picks the construction path. Writing
 * always emits both keys.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import strings.StringBuilders

class RtbResponseBodyData_SeatBid_Bid_Ext_Prebid_Cache_BidsJsonAdapter(moshi: Moshi) :
    JsonAdapter<RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache.Bids>() {

    /**
     * Index 0 is cacheId (bit 0x1) and index 1 is url (bit 0x2).
     */
    private val options: Options = Options.of("cacheId", "url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "cacheId",
    )

    @Volatile
    private var constructorRef: Constructor<RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache.Bids>? =
        null

    override fun toString(): String =
        StringBuilders.build(75, "GeneratedJsonAdapter(RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache.Bids)")


    override fun fromJson(reader: JsonReader): RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache.Bids? {
        var localCacheId: String? = null
        var localUrl: String? = null
        // Starts as all ones. Any key present in the JSON clears its bit, even when its value is
        // null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both the name and the value keeps the reader positioned at the next
                    // member.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    localCacheId = stringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    localUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is ~0x3, which is reached only when both keys appeared. With only cacheId
        // present the mask is ~0x1, so bit 0x2 stays set and the reflective constructor gives url
        // its default.
        return if (mask == 0xfffffffc.toInt()) {
            // Non-reflection instantiation
            RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache.Bids(
                localCacheId, localUrl,
            )
        } else {
            // Some properties were absent: the synthetic constructor fills in their defaults
            @Suppress("UNCHECKED_CAST")
            (this.constructorRef ?: RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache.Bids::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }).newInstance(
                localCacheId,
                localUrl,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache.Bids?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Written in the order of the options table, with null values passed to the string adapter
        // unchanged.
        writer.name("cacheId")
        stringAdapter.toJson(writer, value_.cacheId)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
