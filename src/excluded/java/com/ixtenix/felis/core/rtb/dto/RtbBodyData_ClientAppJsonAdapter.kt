/*
 * Reads and writes the client app object, with keys id, name, bundle, ver and publisher, as
 * RtbBodyData.ClientApp, and passes the nested publisher object to a delegate adapter. fromJson
 * tracks the keys it has seen in a five-bit mask. It then picks either the plain constructor or a
 * cached defaults constructor. toJson writes all five keys in a fixed order.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Adapter for RtbBodyData.ClientApp. All five properties are
 * non-null, so an explicit null for any key is rejected.
 */
class RtbBodyData_ClientAppJsonAdapter(moshi: Moshi) : JsonAdapter<RtbBodyData.ClientApp>() {
	/**
	 * The index order here must match the when branches and their bits: "ver" is index 3 and
	 * clears 0x8.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "bundle", "ver", "publisher")
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
	/**
	 * Delegates the nested object to whatever adapter this Moshi instance resolves for Publisher.
	 */
	private val publisherAdapter: JsonAdapter<RtbBodyData.ClientApp.Publisher> = moshi.adapter(RtbBodyData.ClientApp.Publisher::class.java, emptySet(), "publisher")

	@Volatile
	private var constructorRef: Constructor<RtbBodyData.ClientApp>? = null

	override fun fromJson(`$reader`: JsonReader): RtbBodyData.ClientApp? {
		`$reader`.beginObject()
		// Each property read clears its bit; properties left unset fall back to constructor defaults
		var mask0 = -1
		var id: String? = null
		var name: String? = null
		var bundle: String? = null
		var version: String? = null
		var publisher: RtbBodyData.ClientApp.Publisher? = null
		while (`$reader`.hasNext()) {
			when (`$reader`.selectName(options)) {
				-1 -> {
					`$reader`.skipName()
					`$reader`.skipValue()
				}
				0 -> {
					id = stringAdapter.fromJson(`$reader`) ?: throw Util.unexpectedNull("id", "id", `$reader`)
					mask0 = mask0 and 0x1.inv()
				}
				1 -> {
					name = stringAdapter.fromJson(`$reader`) ?: throw Util.unexpectedNull("name", "name", `$reader`)
					mask0 = mask0 and 0x2.inv()
				}
				2 -> {
					bundle = stringAdapter.fromJson(`$reader`) ?: throw Util.unexpectedNull("bundle", "bundle", `$reader`)
					mask0 = mask0 and 0x4.inv()
				}
				3 -> {
					// The wire key "ver" is read into the local version and later passed as the
					// ver parameter.
					version = stringAdapter.fromJson(`$reader`) ?: throw Util.unexpectedNull("ver", "ver", `$reader`)
					mask0 = mask0 and 0x8.inv()
				}
				4 -> {
					publisher = publisherAdapter.fromJson(`$reader`) ?: throw Util.unexpectedNull("publisher", "publisher", `$reader`)
					mask0 = mask0 and 0x10.inv()
				}
			}
		}
		`$reader`.endObject()
		// 0xffffffe0 means the low five bits are all clear, so every key appeared; each bit is
		// cleared only after a non-null read, so the casts below cannot fail.
		if (mask0 == 0xffffffe0.toInt()) {
			return RtbBodyData.ClientApp(
				id = id as String,
				name = name as String,
				bundle = bundle as String,
				ver = version as String,
				publisher = publisher as RtbBodyData.ClientApp.Publisher,
			)
		}
		// Reached when at least one key was missing; for example with no "publisher" key mask0
		// stays 0xFFFFFFF0, and the set bit 0x10 makes the constructor use its default while the
		// null local is ignored.
		val localConstructor: Constructor<RtbBodyData.ClientApp> = this.constructorRef ?: RtbBodyData.ClientApp::class.java.getDeclaredConstructor(
			String::class.java,
			String::class.java,
			String::class.java,
			String::class.java,
			RtbBodyData.ClientApp.Publisher::class.java,
			Int::class.javaPrimitiveType,
			Util.DEFAULT_CONSTRUCTOR_MARKER,
		).also { this.constructorRef = it }
		return localConstructor.newInstance(id, name, bundle, version, publisher, mask0, null)
	}

	/**
	 * Every property is non-null, so each of the five keys is written with a value.
	 */
	override fun toJson(writer: JsonWriter, value: RtbBodyData.ClientApp?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("id")
		stringAdapter.toJson(writer, value.id)
		writer.name("name")
		stringAdapter.toJson(writer, value.name)
		writer.name("bundle")
		stringAdapter.toJson(writer, value.bundle)
		writer.name("ver")
		stringAdapter.toJson(writer, value.ver)
		writer.name("publisher")
		publisherAdapter.toJson(writer, value.publisher)
		writer.endObject()
	}

	/**
	 * The capacity 43 equals the exact length of the label.
	 */
	public override fun toString(): String = buildString(43) {
		append("GeneratedJsonAdapter(")
		append("RtbBodyData.ClientApp")
		append(')')
	}
}
