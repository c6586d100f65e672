/*
 * Reads and writes the cache member of a prebid extension, an object with optional bids, key and
 * url members. It hands bids to the Bids adapter and both strings to one string adapter. fromJson
 * records which keys appeared in a bit mask and uses it to choose between the direct constructor
 * and a reflective one that applies defaults. toJson always writes all three keys.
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

class RtbResponseBodyData_SeatBid_Bid_Ext_Prebid_CacheJsonAdapter(moshi: Moshi) :
    JsonAdapter<RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache>() {

    /**
     * Indices 0, 1 and 2 map to bids, key and url, and to mask bits 0x1, 0x2 and 0x4.
     */
    private val options: Options = Options.of("bids", "key", "url")

    private val bidsAdapter: JsonAdapter<RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache.Bids> =
        moshi.adapter(
            RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache.Bids::class.java,
            emptySet(),
            "bids",
        )

    /**
     * Used for both key and url, since both are plain strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "key",
    )

    /**
     * Looked up on the first incomplete object and cached. It is volatile so that later reads on
     * other threads reuse it.
     */
    @Volatile
    private var constructorRef: Constructor<RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache>? =
        null

    override fun toString(): String =
        StringBuilders.build(70, "GeneratedJsonAdapter(RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache)")


    override fun fromJson(reader: JsonReader): RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache? {
        var localBids: RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache.Bids? = null
        var localKey: String? = null
        var localUrl: String? = null
        // All bits start set. None of the three values rejects null, so a key given as null still
        // counts as present.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    localBids = bidsAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    localKey = stringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    localUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // ~0x7 means all three keys appeared. If only url is present, mask is ~0x4 and bits 0x1
        // and 0x2 stay set. The default-filling constructor is then called with that mask, so bids
        // and key take their declared defaults.
        return if (mask == 0x7.inv()) {
            // Non-reflection instantiation
            RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache(
                localBids, localKey, localUrl,
            )
        } else {
            // Some properties were absent: the synthetic constructor fills in their defaults
            @Suppress("UNCHECKED_CAST")
            (this.constructorRef ?: RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache::class.java.getDeclaredConstructor(
                RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache.Bids::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }).newInstance(
                localBids,
                localKey,
                localUrl,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RtbResponseBodyData.SeatBid.Bid.Ext.Prebid.Cache?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Keys are written in options order, null values included.
        writer.name("bids")
        bidsAdapter.toJson(writer, value_.bids)
        writer.name("key")
        stringAdapter.toJson(writer, value_.key)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
