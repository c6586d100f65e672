/*
 * Converts a JSON object to a ResolvedRequest and back using Moshi. fromJson matches each key
 * against a fixed name table and hands each value to a nested adapter built once in the
 * constructor. It records each key it sees in a bitmask, and that mask decides between the plain
 * constructor and the Kotlin default-arguments constructor, which is looked up by reflection once
 * and then cached. toJson writes all ten properties in table order through the same nested
 * adapters.
 */
package com.ixtenix.felis.core.rtb.dto

import com.ixtenix.felis.core.rtb.dto.RtbResponseBodyData.Ext.Debug.ResolvedRequest
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Generated from "com.ixtenix.felis.core.rtb.dto.RtbResponseBodyData.Ext.Debug.ResolvedRequest"
 */
class RtbResponseBodyData_Ext_Debug_ResolvedRequestJsonAdapter(moshi: Moshi) :
  JsonAdapter<RtbResponseBodyData.Ext.Debug.ResolvedRequest>() {

  /**
   * Each name's position here is the index selectName returns, and both the case number in
   * fromJson and the mask bit follow it: "app" is case 0 and bit 0, and "user" is case 9 and bit
   * 9.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("app", "at", "device", "id",
      "imp", "regs", "source", "test", "tmax", "user")

  /**
   * Serves both "app" and "device", since both are string-keyed maps of arbitrary values.
   */
  private val appAdapter: JsonAdapter<Map<String, Any?>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), kotlin.collections.emptySet(), "app")

  /**
   * One Int adapter serves "at", "test" and "tmax"; fromJson, not this adapter, rejects a JSON
   * null read through it.
   */
  private val atAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      kotlin.collections.emptySet(), "at")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      kotlin.collections.emptySet(), "id")

  private val impAdapter: JsonAdapter<List<ImpressionData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ImpressionData::class.java), kotlin.collections.emptySet(), "imp")

  private val regsAdapter: JsonAdapter<MutableMap<String, Any?>?> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      Any::class.java), kotlin.collections.emptySet(), "regs")

  private val userAdapter: JsonAdapter<UserData?> = moshi.adapter(UserData::class.java,
      kotlin.collections.emptySet(), "user")

  @Volatile
  private var cachedConstructor: Constructor<ResolvedRequest>? = null

  override fun fromJson(reader: JsonReader): ResolvedRequest {
    // Primitive-backed locals start at 0, not null, because the reflective call cannot pass null
    // for an int parameter; the mask bit, not this 0, tells the constructor to use the declared
    // default.
    var localAt: Int? = 0
    var localId: String? = null
    var localImp: List<ImpressionData>? = null
    var localTest: Int? = 0
    var localTMax: Int? = 0
    var app: Map<String, Any?>? = null
    var deviceSpec: Map<String, Any?>? = null
    var regsSpec: MutableMap<String, Any?>? = null
    var source: MutableMap<String, Any?>? = null
    var userSpec: UserData? = null
    // -1 has every bit set; each key that is read clears its own bit, so a bit still set means the
    // key was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // An unknown key is skipped together with its value, so extra fields in the payload are
          // ignored.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null here is kept and still clears bit 0, so null replaces any declared
          // default.
          app = appAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          localAt = atAdapter.fromJson(reader)
          // A JSON null for a non-null property throws and reports both the Kotlin and the JSON
          // name; a duplicate key simply overwrites the earlier value.
          if (localAt == null) {
            throw Util.unexpectedNull("at", "at", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          deviceSpec = appAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          localId = idAdapter.fromJson(reader)
          if (localId == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          localImp = impAdapter.fromJson(reader)
          if (localImp == null) {
            throw Util.unexpectedNull("imp", "imp", reader)
          }
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          regsSpec = regsAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          source = regsAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          localTest = atAdapter.fromJson(reader)
          if (localTest == null) {
            throw Util.unexpectedNull("test", "test", reader)
          }
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          localTMax = atAdapter.fromJson(reader)
          if (localTMax == null) {
            throw Util.unexpectedNull("tMax", "tmax", reader)
          }
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          userSpec = userAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
      }
    }
    reader.endObject()
    // Every property was present: call the primary constructor directly
    if (mask0 == 0xfffffc00.toInt()) {
      return ResolvedRequest(
          app = app,
          at = localAt as Int,
          device = deviceSpec,
          id = localId as String,
          imp = localImp as List<ImpressionData>,
          regs = regsSpec,
          source = source,
          test = localTest as Int,
          tMax = localTMax as Int,
          user = userSpec
          )
    }
    // Some properties were missing: use the synthetic defaults constructor
    val constructor: Constructor<ResolvedRequest> = this.cachedConstructor
            ?: ResolvedRequest::class.java.getDeclaredConstructor(Map::class.java, Int::class.java,
            Map::class.java, String::class.java, List::class.java, MutableMap::class.java,
            Map::class.java, Int::class.java, Int::class.java, UserData::class.java, Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
    // The mask and null fill the trailing mask and marker slots; for each set bit Kotlin uses the
    // declared default instead of the placeholder passed in that position.
    return constructor.newInstance(
            app,
            localAt,
            deviceSpec,
            localId,
            localImp,
            regsSpec,
            source,
            localTest,
            localTMax,
            userSpec,
            mask0,
            null
            )
  }

  /**
   * Writes every property; whether null values appear in the output depends on the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ResolvedRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("app")
    appAdapter.toJson(writer, value_.app)
    writer.name("at")
    atAdapter.toJson(writer, value_.at)
    writer.name("device")
    appAdapter.toJson(writer, value_.device)
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("imp")
    impAdapter.toJson(writer, value_.imp)
    writer.name("regs")
    regsAdapter.toJson(writer, value_.regs)
    writer.name("source")
    regsAdapter.toJson(writer, value_.source)
    writer.name("test")
    atAdapter.toJson(writer, value_.test)
    writer.name("tmax")
    atAdapter.toJson(writer, value_.tMax)
    writer.name("user")
    userAdapter.toJson(writer, value_.user)
    writer.endObject()
  }

  /**
   * A capacity of 67 is the exact length: 21 for "GeneratedJsonAdapter(", 45 for the class name
   * and 1 for ')'.
   */
  override fun toString(): String = buildString(67) {
      append("GeneratedJsonAdapter(").append("RtbResponseBodyData.Ext.Debug.ResolvedRequest")
      append(')')
  }
}
