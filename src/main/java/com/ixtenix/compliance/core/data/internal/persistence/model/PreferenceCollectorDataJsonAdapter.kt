/*
 * Converts a PreferenceCollectorData to and from a JSON object keyed "t", "p", "rT" and
 * "failReason", where every member may be missing or null. fromJson reads members in any order and
 * records which ones were seen in a bit mask. It then uses that mask to pick between the normal
 * constructor and the synthetic defaults constructor, which it finds by reflection and caches.
 * toJson always writes all four names in a fixed order, delegating each value to the adapter for
 * its type.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "LocalVariableName", "RedundantSemicolon")
public class PreferenceCollectorDataJsonAdapter(moshi: Moshi) : JsonAdapter<PreferenceCollectorData>()
	{
	/**
	 * The index of each name here is the branch number used in fromJson, and also the bit position
	 * cleared in the mask (0 for "t" up to 3 for "failReason").
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("t", "p", "rT", "failReason")
	
	/**
	 * This nullable adapter is shared by "t" and "failReason", so an explicit JSON null is stored
	 * as null rather than rejected.
	 */
	private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "preferenceCollectorId")
	
	private val payloadAdapter: JsonAdapter<PreferenceCollectorPayload?> =
			moshi.adapter(PreferenceCollectorPayload::class.java, emptySet(), "payload")
	
	private val nullableReturnTypeAdapter: JsonAdapter<ReturnType?> =
			moshi.adapter(ReturnType::class.java, emptySet(), "returnType")
	
	/**
	 * Caches the reflective constructor lookup across calls. If two threads race on first use,
	 * each may look it up, but both store the same constructor.
	 */
	@Volatile
	private var constructorRef: Constructor<PreferenceCollectorData>? = null
	
	override public fun toString(): String = buildString(46) {
		append("GeneratedJsonAdapter(").append("PreferenceCollectorData").append(')') }
	
	override public fun fromJson(reader: JsonReader): PreferenceCollectorData
		{
		var preferenceCollectorId: String? = null
		var payload: PreferenceCollectorPayload? = null
		var returnType: ReturnType? = null
		var failReason: String? = null
		
		// Starts with every bit set. Each member that is read clears its own bit, so a bit still
		// set afterwards marks a parameter that needs its default.
		var mask0 = -1
		reader.beginObject()
		while(reader.hasNext())
			when(reader.selectName(options))
				{
				0 ->
					{
					// JSON name "t"
					preferenceCollectorId = stringAdapter.fromJson(reader)
					mask0 = mask0 and 0x1.inv()
					}
				
				1 ->
					{
					// JSON name "p"
					payload = payloadAdapter.fromJson(reader)
					mask0 = mask0 and 0x2.inv()
					}
				
				2 ->
					{
					// JSON name "rT"
					returnType = nullableReturnTypeAdapter.fromJson(reader)
					mask0 = mask0 and 0x4.inv()
					}
				
				3 ->
					{
					// JSON name "failReason"
					failReason = stringAdapter.fromJson(reader)
					mask0 = mask0 and 0x8.inv()
					}
				
				-1 ->
					{
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
					}
				}
		reader.endObject()
		// 0xFFFFFFF0 means bits 0 to 3 are all cleared, so every member was present. For example,
		// JSON with only "t" and "rT" gives -1 with bits 0x1 and 0x4 cleared, which is 0xFFFFFFFA.
		// That takes the else branch, and payload and failReason get their declared defaults.
		return if(mask0 == 0xFFFFFFF0.toInt())
			{
			// All parameters with defaults are set, invoke the constructor directly
			PreferenceCollectorData(
				preferenceCollectorId = preferenceCollectorId,
				payload = payload,
				returnType = returnType,
				failReason = failReason
			)
			}
		else
			{
			// Reflectively invoke the synthetic defaults constructor (includes the DefaultConstructorMarker)
			val localConstructor: Constructor<PreferenceCollectorData> = this.constructorRef ?:
					PreferenceCollectorData::class.java.getDeclaredConstructor(String::class.java, PreferenceCollectorPayload::class.java, ReturnType::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
			
			// The arguments must match the parameter types passed to getDeclaredConstructor. The
			// Kotlin defaults constructor replaces each argument whose mask bit is set with that
			// parameter's default, and the trailing null fills the marker slot.
			localConstructor.newInstance(
				preferenceCollectorId, //  0
				payload, //  1
				returnType, //  2
				failReason, //  3
				mask0, //  mask for defaulted parameters
				null
			    ) //  DefaultConstructorMarker
			}
		}
	
	override public fun toJson(writer: JsonWriter, value_: PreferenceCollectorData?): Unit
		{
		if (value_ == null)
			{
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
			}
		
		// Null properties are still passed to their nullable adapters here. Reading the output
		// back therefore clears their mask bits, and the direct constructor is used.
		writer.beginObject()
		writer.name("t")
		stringAdapter.toJson(writer, value_.preferenceCollectorId)
		
		writer.name("p")
		payloadAdapter.toJson(writer, value_.payload)
		
		writer.name("rT")
		nullableReturnTypeAdapter.toJson(writer, value_.returnType)
		
		writer.name("failReason")
		stringAdapter.toJson(writer, value_.failReason)
		
		writer.endObject()
		}
	}
