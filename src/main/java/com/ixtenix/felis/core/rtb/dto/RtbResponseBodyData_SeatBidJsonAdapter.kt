/*
 * Reads and writes a SeatBid, a JSON object holding a "bid" list and a "seat" string. Each value
 * goes through a nested Moshi adapter, and a bitmask tracks which keys were seen. When both keys
 * are present, fromJson calls the constructor directly; otherwise it calls the cached
 * default-arguments constructor and passes it the mask.
 */
package com.ixtenix.felis.core.rtb.dto

import com.ixtenix.felis.core.rtb.dto.RtbResponseBodyData.SeatBid
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Generated from "com.ixtenix.felis.core.rtb.dto.RtbResponseBodyData.SeatBid"
 */
class RtbResponseBodyData_SeatBidJsonAdapter(moshi: Moshi) :
  JsonAdapter<RtbResponseBodyData.SeatBid>() {

  /**
   * "bid" (index 0) maps to mask bit 0 and "seat" (index 1) maps to bit 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bid", "seat")

  private val bidAdapter: JsonAdapter<List<SeatBid.Bid>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SeatBid.Bid::class.java), kotlin.collections.emptySet(), "bid")

  private val seatAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      kotlin.collections.emptySet(), "seat")

  @Volatile
  private var cachedConstructor: Constructor<SeatBid>? = null

  override fun fromJson(reader: JsonReader): SeatBid {
    var localBid: List<SeatBid.Bid>? = null
    var localSeat: String? = null
    // Starts with every bit set; each key that is read clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          localBid = bidAdapter.fromJson(reader)
          // Neither property accepts JSON null; a null in either one throws at once.
          if (localBid == null) {
            throw Util.unexpectedNull("bid", "bid", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          localSeat = seatAdapter.fromJson(reader)
          if (localSeat == null) {
            throw Util.unexpectedNull("seat", "seat", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // Every property was present: call the primary constructor directly
    if (mask0 == 0xfffffffc.toInt()) {
      return SeatBid(
          bid = localBid as List<SeatBid.Bid>,
          seat = localSeat as String
          )
    }
    // Some properties were missing: use the synthetic defaults constructor
    val constructor: Constructor<SeatBid> = this.cachedConstructor ?:
        SeatBid::class.java.getDeclaredConstructor(List::class.java, String::class.java,
        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
    // localSeat can be null here only when its bit is still set, in which case Kotlin takes the
    // declared default instead.
    return constructor.newInstance(localBid, localSeat, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: SeatBid?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bid")
    bidAdapter.toJson(writer, value_.bid)
    writer.name("seat")
    seatAdapter.toJson(writer, value_.seat)
    writer.endObject()
  }

  /**
   * 49 is the exact length: 21 for the prefix, 27 for the class name and 1 for ')'.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("RtbResponseBodyData.SeatBid").append(')') }
}
