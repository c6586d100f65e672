/*
 * Converts a bid's "ext" object to and from Ext, using six keys from "bidid" to "prebid". fromJson
 * reads the known keys through nested adapters and throws on JSON null for bidtype, dspid and
 * origbidcur. It records each key it sees in a bitmask, which then chooses between the direct
 * constructor and the cached default-arguments constructor. toJson writes all six keys in table
 * order.
 */
package com.ixtenix.felis.core.rtb.dto

import com.ixtenix.felis.core.rtb.dto.RtbResponseBodyData.SeatBid.Bid.Ext
import com.ixtenix.felis.core.rtb.dto.RtbResponseBodyData.SeatBid.Bid.Ext.Prebid
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Generated from "com.ixtenix.felis.core.rtb.dto.RtbResponseBodyData.SeatBid.Bid.Ext"
 */
class RtbResponseBodyData_SeatBid_Bid_ExtJsonAdapter(moshi: Moshi) :
  JsonAdapter<RtbResponseBodyData.SeatBid.Bid.Ext>() {

  /**
   * A name's index here is both its case in fromJson and its mask bit, from "bidid" at 0 to
   * "prebid" at 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bidid", "bidtype", "dspid",
      "origbidcpm", "origbidcur", "prebid")

  private val bidIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      kotlin.collections.emptySet(), "bidId")

  /**
   * Shared by "bidtype" and "dspid"; fromJson rejects JSON null for both.
   */
  private val bidTypeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      kotlin.collections.emptySet(), "bidType")

  /**
   * Uses the boxed Double type so that "origbidcpm" may be null.
   */
  private val origBidCpmAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      kotlin.collections.emptySet(), "origBidCPM")

  private val origBidCurAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      kotlin.collections.emptySet(), "origBidCur")

  private val prebidAdapter: JsonAdapter<Prebid?> = moshi.adapter(Prebid::class.java,
      kotlin.collections.emptySet(), "prebid")

  @Volatile
  private var cachedConstructor: Constructor<Ext>? = null

  override fun fromJson(reader: JsonReader): Ext {
    // Both ints start at 0 so the reflective call has a non-null value for their primitive
    // parameters; the mask bit decides whether the default is used.
    var localBidType: Int? = 0
    var localDspId: Int? = 0
    var bidId: String? = null
    var origBidCPM: Double? = null
    var origBidCur: String? = null
    var prebid: Prebid? = null
    // Six bits are in use; each key that is read clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // fromJson keeps the result without a null check, and reading the key still clears bit
          // 0.
          bidId = bidIdAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          localBidType = bidTypeAdapter.fromJson(reader)
          if (localBidType == null) {
            throw Util.unexpectedNull("bidType", "bidtype", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          localDspId = bidTypeAdapter.fromJson(reader)
          if (localDspId == null) {
            throw Util.unexpectedNull("dspId", "dspid", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // A JSON null is kept and clears bit 3, so it replaces any declared default with null.
          origBidCPM = origBidCpmAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          origBidCur = origBidCurAdapter.fromJson(reader)
          if (origBidCur == null) {
            throw Util.unexpectedNull("origBidCur", "origbidcur", reader)
          }
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          prebid = prebidAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // Every property was present: call the primary constructor directly
    if (mask0 == 0xffffffc0.toInt()) {
      return Ext(
          bidId = bidId,
          bidType = localBidType as Int,
          dspId = localDspId as Int,
          origBidCPM = origBidCPM,
          origBidCur = origBidCur as String,
          prebid = prebid
          )
    }
    // Some properties were missing: use the synthetic defaults constructor
    val constructor: Constructor<Ext> = this.cachedConstructor ?:
        Ext::class.java.getDeclaredConstructor(String::class.java, Int::class.java, Int::class.java,
         Double::class.javaObjectType, String::class.java, Prebid::class.java, Int::class.java,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
    // The mask and null marker come after the six values; for each set bit Kotlin uses the
    // declared default instead of the value passed.
    return constructor.newInstance(bidId, localBidType, localDspId, origBidCPM, origBidCur, prebid,
         mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: Ext?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bidid")
    bidIdAdapter.toJson(writer, value_.bidId)
    writer.name("bidtype")
    bidTypeAdapter.toJson(writer, value_.bidType)
    writer.name("dspid")
    bidTypeAdapter.toJson(writer, value_.dspId)
    writer.name("origbidcpm")
    origBidCpmAdapter.toJson(writer, value_.origBidCPM)
    writer.name("origbidcur")
    origBidCurAdapter.toJson(writer, value_.origBidCur)
    writer.name("prebid")
    prebidAdapter.toJson(writer, value_.prebid)
    writer.endObject()
  }

  /**
   * 57 is the exact length: 21 for the prefix, 35 for the class name and 1 for ')'.
   */
  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("RtbResponseBodyData.SeatBid.Bid.Ext").append(')')
      }
}
