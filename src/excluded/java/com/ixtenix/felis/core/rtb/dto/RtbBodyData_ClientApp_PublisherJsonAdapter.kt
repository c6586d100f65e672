/*
 * Converts the publisher object, with keys domain and name, to and from
 * RtbBodyData.ClientApp.Publisher. Both keys go through one String delegate. fromJson tracks them
 * in a two-bit mask and picks either the plain constructor or a cached defaults constructor, and
 * toJson writes both keys in order.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class RtbBodyData_ClientApp_PublisherJsonAdapter(moshi: Moshi) : JsonAdapter<RtbBodyData.ClientApp.Publisher>() {
	/**
	 * Index 0 is "domain" and index 1 is "name"; these indices select the when branches below and
	 * the bits 0x1 and 0x2.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("domain", "name")
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "domain")

	@Volatile
	private var constructorRef: Constructor<RtbBodyData.ClientApp.Publisher>? = null

	override fun fromJson(`$reader`: JsonReader): RtbBodyData.ClientApp.Publisher? {
		`$reader`.beginObject()
		// This local holds the domain value and is passed as the domain argument.
		var id: String? = null
		var name: String? = null
		// Each property read clears its bit; properties left unset fall back to constructor defaults
		var mask0 = -1
		while (`$reader`.hasNext()) {
			when (`$reader`.selectName(options)) {
				-1 -> {
					`$reader`.skipName()
					`$reader`.skipValue()
				}
				0 -> {
					// The JSON key "domain" is read into the domain property.
					id = stringAdapter.fromJson(`$reader`) ?: throw Util.unexpectedNull("domain", "domain", `$reader`)
					mask0 = mask0 and 0x1.inv()
				}
				1 -> {
					name = stringAdapter.fromJson(`$reader`) ?: throw Util.unexpectedNull("name", "name", `$reader`)
					mask0 = mask0 and 0x2.inv()
				}
			}
		}
		`$reader`.endObject()
		// 0xfffffffc means both low bits are cleared, so both keys arrived with non-null strings
		// and the casts hold.
		if (mask0 == 0xfffffffc.toInt()) {
			return RtbBodyData.ClientApp.Publisher(
				domain = id as String,
				name = name as String,
			)
		}
		// Used when one or both keys were absent; for example a body with only "name" leaves mask0
		// at 0xFFFFFFFD, and bit 0x1 tells the constructor to use the default for domain.
		val localConstructor: Constructor<RtbBodyData.ClientApp.Publisher> = this.constructorRef ?: RtbBodyData.ClientApp.Publisher::class.java.getDeclaredConstructor(
			String::class.java,
			String::class.java,
			Int::class.javaPrimitiveType,
			Util.DEFAULT_CONSTRUCTOR_MARKER,
		).also { this.constructorRef = it }
		// The null fills the marker slot of the defaults constructor.
		return localConstructor.newInstance(id, name, mask0, null)
	}

	override fun toJson(writer: JsonWriter, value: RtbBodyData.ClientApp.Publisher?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("domain")
		// domain is written back under "domain", matching the key fromJson reads.
		stringAdapter.toJson(writer, value.domain)
		writer.name("name")
		stringAdapter.toJson(writer, value.name)
		writer.endObject()
	}

	/**
	 * The capacity 53 equals the exact length of the label.
	 */
	public override fun toString(): String = buildString(53) {
		append("GeneratedJsonAdapter(")
		append("RtbBodyData.ClientApp.Publisher")
		append(')')
	}
}
