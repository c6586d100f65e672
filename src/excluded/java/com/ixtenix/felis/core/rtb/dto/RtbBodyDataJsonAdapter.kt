/*
 * Converts an RTB request body between JSON and RtbBodyData using Moshi. fromJson walks the
 * object's keys through a fixed Options table and hands each value to one of six delegate adapters
 * chosen by type. It also records in a bitmask which of the 20 properties were seen. After
 * endObject it either calls the primary constructor directly or, if any key was absent, calls a
 * defaults constructor that it finds by reflection and caches. toJson writes the same 20 keys in
 * table order, mapping property names such as maxExchangeTimeMillis back to wire keys like tmax.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import extension.ExtensionValue

import java.lang.reflect.Constructor

class RtbBodyDataJsonAdapter(moshi: Moshi) : JsonAdapter<RtbBodyData>() {
	/**
	 * The position of each key here is the index selectName returns, so it must stay in step with
	 * the when branches in fromJson and the bit each branch clears; for example "imp" is index 6
	 * and clears 0x40.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of(
		"id", "test", "tmax",
		"app", "device", "ext",
		"imp", "user", "regs",
		"source", "site", "at",
		"wseat", "bseat", "allimps",
		"cur", "wlang", "bcat",
		"badv", "bapp",
	)
	private val idAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")
	/**
	 * The boxed Integer type lets an explicit JSON null come through as a Kotlin null instead of
	 * failing; test, tmax, at and allimps all share this delegate.
	 */
	private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "test")
	/**
	 * Shared by app, device, user, regs, source and site; their values go through Moshi's untyped
	 * object handling, so JSON numbers inside these maps arrive as Double.
	 */
	private val mapAdapter: JsonAdapter<Map<String, Any?>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "app")
	private val extensionAdapter: JsonAdapter<MutableMap<String, Map<String, ExtensionValue>>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(Map::class.java, String::class.java, ExtensionValue::class.java)), emptySet(), "extension")
	private val impressionsAdapter: JsonAdapter<List<ImpressionData>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ImpressionData::class.java), emptySet(), "impressions")
	/**
	 * This Set<String> delegate also serves cur, wlang, bcat, badv and bapp; because the target is
	 * a set, repeated strings in a JSON array collapse to one entry.
	 */
	private val seatsAdapter: JsonAdapter<Set<String>?> = moshi.adapter(Types.newParameterizedType(Set::class.java, String::class.java), emptySet(), "seatsWhiteList")

	/**
	 * Holds the defaults constructor, found on the first call that has a missing key; concurrent
	 * first calls may each look it up and store it, and the volatile write lets later calls reuse
	 * whichever was stored.
	 */
	@Volatile
	private var constructorRef: Constructor<RtbBodyData>? = null

	override fun fromJson(`$reader`: JsonReader): RtbBodyData? {
		`$reader`.beginObject()
		// Each property read clears its bit; properties left unset fall back to constructor defaults
		var mask0 = -1
		var id: String? = null
		var test: Int? = null
		var tmax: Int? = null
		var app: Map<String, Any?>? = null
		var device: Map<String, Any?>? = null
		var extension: MutableMap<String, Map<String, ExtensionValue>>? = null
		var imp: List<ImpressionData>? = null
		var user: Map<String, Any?>? = null
		var regs: Map<String, Any?>? = null
		var source: Map<String, Any?>? = null
		var site: Map<String, Any?>? = null
		var at: Int? = null
		var wseat: Set<String>? = null
		var bseat: Set<String>? = null
		var allimps: Int? = null
		var cur: Set<String>? = null
		var wlang: Set<String>? = null
		var bcat: Set<String>? = null
		var badv: Set<String>? = null
		var bapp: Set<String>? = null
		// An explicit JSON null for a nullable property still clears its bit, so it yields null
		// rather than the constructor default; a repeated key overwrites the earlier value.
		while (`$reader`.hasNext()) {
			when (`$reader`.selectName(options)) {
				-1 -> {
					// Unknown keys are dropped together with their whole value, nested or not.
					`$reader`.skipName()
					`$reader`.skipValue()
				}
				0 -> {
					// id is non-null, so an explicit JSON null is rejected.
					id = idAdapter.fromJson(`$reader`) ?: throw Util.unexpectedNull("id", "id", `$reader`)
					mask0 = mask0 and 0x1.inv()
				}
				1 -> {
					test = integerAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x2.inv()
				}
				2 -> {
					tmax = integerAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x4.inv()
				}
				3 -> {
					app = mapAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x8.inv()
				}
				4 -> {
					device = mapAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x10.inv()
				}
				5 -> {
					extension = extensionAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x20.inv()
				}
				6 -> {
					imp = impressionsAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x40.inv()
				}
				7 -> {
					user = mapAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x80.inv()
				}
				8 -> {
					regs = mapAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x100.inv()
				}
				9 -> {
					source = mapAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x200.inv()
				}
				10 -> {
					site = mapAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x400.inv()
				}
				11 -> {
					at = integerAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x800.inv()
				}
				12 -> {
					wseat = seatsAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x1000.inv()
				}
				13 -> {
					bseat = seatsAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x2000.inv()
				}
				14 -> {
					allimps = integerAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x4000.inv()
				}
				15 -> {
					cur = seatsAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x8000.inv()
				}
				16 -> {
					wlang = seatsAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x10000.inv()
				}
				17 -> {
					bcat = seatsAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x20000.inv()
				}
				18 -> {
					badv = seatsAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x40000.inv()
				}
				19 -> {
					bapp = seatsAdapter.fromJson(`$reader`)
					mask0 = mask0 and 0x80000.inv()
				}
			}
		}
		`$reader`.endObject()
		// 0xfff00000 has exactly the low 20 bits clear, which happens only when all 20 keys were
		// present; the id cast holds because bit 0 is cleared only after a non-null read.
		if (mask0 == 0xfff00000.toInt()) {
			return RtbBodyData(
				id as String,
				test,
				tmax,
				app,
				device,
				extension,
				imp,
				user,
				regs,
				source,
				site,
				at,
				wseat,
				bseat,
				allimps,
				cur,
				wlang,
				bcat,
				badv,
				bapp,
			)
		}
		// The parameter types mirror the 20 properties in order, then the Int mask and the marker
		// parameter of Kotlin's defaults constructor; any mismatch makes getDeclaredConstructor
		// throw NoSuchMethodException.
		val localConstructor: Constructor<RtbBodyData> = this.constructorRef ?: RtbBodyData::class.java.getDeclaredConstructor(
			String::class.java,
			Int::class.javaObjectType,
			Int::class.javaObjectType,
			Map::class.java,
			Map::class.java,
			Map::class.java,
			List::class.java,
			Map::class.java,
			Map::class.java,
			Map::class.java,
			Map::class.java,
			Int::class.javaObjectType,
			Set::class.java,
			Set::class.java,
			Int::class.javaObjectType,
			Set::class.java,
			Set::class.java,
			Set::class.java,
			Set::class.java,
			Set::class.java,
			Int::class.javaPrimitiveType,
			Util.DEFAULT_CONSTRUCTOR_MARKER,
		).also { this.constructorRef = it }
		// Kotlin applies the default for each parameter whose bit is still set in mask0; for
		// example a body with only id and imp gives mask0 0xFFFFFFBE, so the other 18 properties
		// take their defaults. The trailing null fills the marker slot.
		return localConstructor.newInstance(
			id,
			test,
			tmax,
			app,
			device,
			extension,
			imp,
			user,
			regs,
			source,
			site,
			at,
			wseat,
			bseat,
			allimps,
			cur,
			wlang,
			bcat,
			badv,
			bapp,
			mask0,
			null,
		)
	}

	override fun toJson(writer: JsonWriter, value: RtbBodyData?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		// Every key is written even when its property is null; with serializeNulls off, which is
		// Moshi's default, the writer leaves those null entries out of the output.
		writer.beginObject()
		writer.name("id")
		idAdapter.toJson(writer, value.id)
		writer.name("test")
		integerAdapter.toJson(writer, value.test)
		writer.name("tmax")
		integerAdapter.toJson(writer, value.maxExchangeTimeMillis)
		writer.name("app")
		mapAdapter.toJson(writer, value.app)
		writer.name("device")
		mapAdapter.toJson(writer, value.device)
		writer.name("ext")
		extensionAdapter.toJson(writer, value.extension)
		writer.name("imp")
		impressionsAdapter.toJson(writer, value.impressions)
		writer.name("user")
		mapAdapter.toJson(writer, value.user)
		writer.name("regs")
		mapAdapter.toJson(writer, value.regulations)
		writer.name("source")
		mapAdapter.toJson(writer, value.source)
		writer.name("site")
		mapAdapter.toJson(writer, value.site)
		writer.name("at")
		integerAdapter.toJson(writer, value.auctionType)
		writer.name("wseat")
		seatsAdapter.toJson(writer, value.seatsWhiteList)
		writer.name("bseat")
		seatsAdapter.toJson(writer, value.seatsBlackList)
		writer.name("allimps")
		integerAdapter.toJson(writer, value.allImpressions)
		writer.name("cur")
		seatsAdapter.toJson(writer, value.allowedCurrencies)
		writer.name("wlang")
		seatsAdapter.toJson(writer, value.languageWhiteList)
		writer.name("bcat")
		seatsAdapter.toJson(writer, value.blockedCategories)
		writer.name("badv")
		seatsAdapter.toJson(writer, value.blockedAdvertisersByDomain)
		writer.name("bapp")
		seatsAdapter.toJson(writer, value.blockedApplications)
		writer.endObject()
	}

	/**
	 * The capacity 33 equals the exact length of the returned label.
	 */
	public override fun toString(): String = buildString(33) {
		append("GeneratedJsonAdapter(")
		append("RtbBodyData")
		append(')')
	}
}
