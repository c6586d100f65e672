/*
 * Converts RtbResponseBodyData to and from a JSON object keyed cur, ext, id, bidid and seatbid.
 * fromJson reads the keys in any order into nullable locals and records in a bitmask which keys
 * appeared. If all five appeared it calls the primary constructor. Otherwise it calls the Kotlin
 * synthetic defaults constructor through reflection, so absent properties take their declared
 * defaults. The reflective constructor is looked up once and cached in constructorRef. toJson
 * writes all five keys in a fixed order.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RtbResponseBodyDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbResponseBodyData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cur", "ext", "id", "bidid",
        "seatbid")

    private val curAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "cur")

    /**
     * Values inside ext are read generically, so nested objects arrive as maps and lists rather
     * than typed classes.
     */
    private val extAdapter: JsonAdapter<MutableMap<String, Any?>> = moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "ext")

    private val bidIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "bidId")

    private val seatBidAdapter: JsonAdapter<List<RtbResponseBodyData.SeatBid>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            RtbResponseBodyData.SeatBid::class.java), emptySet(), "seatBid")

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("RtbResponseBodyData").append(')') }

    /**
     * Volatile, so a constructor cached by one thread is seen by others; two threads racing may
     * each look it up, which only repeats the lookup.
     */
    @Volatile
    private var constructorRef:
            Constructor<RtbResponseBodyData>? = null

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): RtbResponseBodyData {
        var bidId: String? = null
        var cur: String? = null
        var ext: MutableMap<String, Any?>? = null
        var id: String? = null
        var seatBid: List<RtbResponseBodyData.SeatBid>? = null
        // Starts with all bits set. Bit n is cleared when the nth option is read, so set bits in
        // the low five mark properties that take their default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    cur = curAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cur", "cur",
                            reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // ext and bidId accept a JSON null and still clear their bit, so an explicit
                    // null overrides any default.
                    ext = extAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    id = curAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    bidId = bidIdAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    seatBid = seatBidAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("seatBid", "seatbid", reader)
                    mask0 = mask0 and 16.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a body with every key except ext leaves mask0 at 0xffffffe2, so the reflective
        // path runs and ext gets its default.
        return if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            RtbResponseBodyData(
                cur = cur!!,
                ext = ext,
                id = id!!,
                bidId = bidId,
                seatBid = seatBid!!
            )
        } else {
            val localConstructor: Constructor<RtbResponseBodyData> = this.constructorRef ?:
                    RtbResponseBodyData::class.java.getDeclaredConstructor(String::class.java,
                    Map::class.java, String::class.java, String::class.java,
                    List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

            // Unread locals are passed as null. The mask tells the synthetic constructor to ignore
            // those slots, and the trailing null fills the marker parameter.
            localConstructor.newInstance(
                cur,
                ext,
                id,
                bidId,
                seatBid,
            // Default parameter initializers
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RtbResponseBodyData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cur")
        curAdapter.toJson(writer, value_.cur)
        writer.name("ext")
        extAdapter.toJson(writer, value_.ext)
        writer.name("id")
        curAdapter.toJson(writer, value_.id)
        writer.name("bidid")
        bidIdAdapter.toJson(writer, value_.bidId)
        writer.name("seatbid")
        seatBidAdapter.toJson(writer, value_.seatBid)
        writer.endObject()
    }
}
