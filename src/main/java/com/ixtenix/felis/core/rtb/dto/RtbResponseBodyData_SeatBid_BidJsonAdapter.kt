/*
 * Maps a bid JSON object to and from Bid, matching JSON keys such as "adomain", "h", "w" and
 * "impid" to the properties aDomain, height, width and impId. fromJson reads each known key
 * through a nested adapter, rejects JSON null for the non-null properties and records each key it
 * sees in a bitmask. A complete object goes straight to the constructor; any missing key sends the
 * values and the mask to the default-arguments constructor, which is found by reflection once and
 * cached. toJson writes all fifteen keys in the same order.
 */
package com.ixtenix.felis.core.rtb.dto

import com.ixtenix.felis.core.rtb.dto.RtbResponseBodyData.SeatBid.Bid
import com.ixtenix.felis.core.rtb.dto.RtbResponseBodyData.SeatBid.Bid.Ext
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Generated from "com.ixtenix.felis.core.rtb.dto.RtbResponseBodyData.SeatBid.Bid"
 */
class RtbResponseBodyData_SeatBid_BidJsonAdapter(moshi: Moshi) :
  JsonAdapter<RtbResponseBodyData.SeatBid.Bid>() {

  /**
   * A name's index in this table is both its case in fromJson and its mask bit, from "adm" at 0 to
   * "api" at 14, so fifteen bits in all.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adm", "adomain", "crid", "cid",
      "exp", "ext", "h", "id", "impid", "iurl", "nurl", "price", "priceSlot", "w", "api")

  /**
   * One nullable String adapter is shared by adm, crid, cid, iurl, nurl and priceSlot, and each of
   * them accepts JSON null.
   */
  private val admAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      kotlin.collections.emptySet(), "adm")

  private val aDomainAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      kotlin.collections.emptySet(), "aDomain")

  /**
   * Uses the boxed Integer type so that "exp" can be null, unlike the primitive Int adapter below.
   */
  private val expDurationAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      kotlin.collections.emptySet(), "expDuration")

  private val extAdapter: JsonAdapter<Ext?> = moshi.adapter(Bid.Ext::class.java,
      kotlin.collections.emptySet(), "ext")

  /**
   * One primitive Int adapter is shared by "h", "w" and "api"; fromJson rejects a JSON null read
   * through it.
   */
  private val heightAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      kotlin.collections.emptySet(), "height")

  /**
   * Shared by "id" and "impid", both of which must be non-null.
   */
  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      kotlin.collections.emptySet(), "id")

  private val priceAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      kotlin.collections.emptySet(), "price")

  @Volatile
  private var cachedConstructor: Constructor<Bid>? = null

  override fun fromJson(reader: JsonReader): Bid {
    var aDomainSpec: List<String>? = null
    var localHeight: Int? = 0
    var localId: String? = null
    var localImpId: String? = null
    // Primitive-backed locals start at 0 or 0.0 so the reflective call never gets null for an int
    // or double parameter; expDurationSpec can start as null because its parameter is boxed.
    var localPrice: Double? = 0.0
    var localWidth: Int? = 0
    var localApi: Int? = 0
    var adm: String? = null
    var crid: String? = null
    var cid: String? = null
    var expDurationSpec: Int? = null
    var ext: Ext? = null
    var iurl: String? = null
    var nurl: String? = null
    var priceSlot: String? = null
    // Every bit is set at the start; reading the key at table index n clears bit n.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          adm = admAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          aDomainSpec = aDomainAdapter.fromJson(reader)
          if (aDomainSpec == null) {
            throw Util.unexpectedNull("aDomain", "adomain", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          crid = admAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          cid = admAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // A JSON null for "exp" is kept and still clears bit 4, so null replaces any declared
          // default.
          expDurationSpec = expDurationAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          ext = extAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          localHeight = heightAdapter.fromJson(reader)
          if (localHeight == null) {
            // The JSON key and the Kotlin name differ here ("h" and height), and the error reports
            // both.
            throw Util.unexpectedNull("height", "h", reader)
          }
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          localId = idAdapter.fromJson(reader)
          if (localId == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          localImpId = idAdapter.fromJson(reader)
          if (localImpId == null) {
            throw Util.unexpectedNull("impId", "impid", reader)
          }
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          iurl = admAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          nurl = admAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          localPrice = priceAdapter.fromJson(reader)
          if (localPrice == null) {
            throw Util.unexpectedNull("price", "price", reader)
          }
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          priceSlot = admAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          localWidth = heightAdapter.fromJson(reader)
          if (localWidth == null) {
            throw Util.unexpectedNull("width", "w", reader)
          }
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          localApi = heightAdapter.fromJson(reader)
          if (localApi == null) {
            throw Util.unexpectedNull("api", "api", reader)
          }
          mask0 = mask0 and 0xffffbfff.toInt()
        }
      }
    }
    reader.endObject()
    // Every property was present: call the primary constructor directly
    if (mask0 == 0xffff8000.toInt()) {
      return Bid(
          adm = adm,
          aDomain = aDomainSpec as List<String>,
          crId = crid,
          cId = cid,
          expDuration = expDurationSpec,
          ext = ext,
          height = localHeight as Int,
          id = localId as String,
          impId = localImpId as String,
          iUrl = iurl,
          nUrl = nurl,
          price = localPrice as Double,
          priceSlot = priceSlot,
          width = localWidth as Int,
          api = localApi as Int
          )
    }
    // Some properties were missing: use the synthetic defaults constructor
    val constructor: Constructor<Bid> = this.cachedConstructor ?:
        Bid::class.java.getDeclaredConstructor(String::class.java, List::class.java, String::class.java,
        String::class.java, Int::class.javaObjectType, Ext::class.java, Int::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Double::class.java, String::class.java, Int::class.java, Int::class.java, Int::class.java,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
    // Arguments follow the constructor's parameter order, then the mask and a null marker; an
    // unread value keeps its placeholder, and the declared default replaces it because its bit is
    // set.
    return constructor.newInstance(
            adm,
            aDomainSpec,
            crid,
            cid,
            expDurationSpec,
            ext,
            localHeight,
            localId,
            localImpId,
            iurl,
            nurl,
            localPrice,
            priceSlot,
            localWidth,
            localApi,
            mask0,
            null
            )
  }

  /**
   * Writes all fifteen keys in table order, passing nullable properties to their adapters even
   * when they are null.
   */
  override fun toJson(writer: JsonWriter, value_: Bid?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adm")
    admAdapter.toJson(writer, value_.adm)
    writer.name("adomain")
    aDomainAdapter.toJson(writer, value_.aDomain)
    writer.name("crid")
    admAdapter.toJson(writer, value_.crId)
    writer.name("cid")
    admAdapter.toJson(writer, value_.cId)
    writer.name("exp")
    expDurationAdapter.toJson(writer, value_.expDuration)
    writer.name("ext")
    extAdapter.toJson(writer, value_.ext)
    writer.name("h")
    heightAdapter.toJson(writer, value_.height)
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("impid")
    idAdapter.toJson(writer, value_.impId)
    writer.name("iurl")
    admAdapter.toJson(writer, value_.iUrl)
    writer.name("nurl")
    admAdapter.toJson(writer, value_.nUrl)
    writer.name("price")
    priceAdapter.toJson(writer, value_.price)
    writer.name("priceSlot")
    admAdapter.toJson(writer, value_.priceSlot)
    writer.name("w")
    heightAdapter.toJson(writer, value_.width)
    writer.name("api")
    heightAdapter.toJson(writer, value_.api)
    writer.endObject()
  }

  /**
   * 53 is the exact length: 21 for the prefix, 31 for the class name and 1 for ')'.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("RtbResponseBodyData.SeatBid.Bid").append(')') }
}
