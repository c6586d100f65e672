/*
 * Converts a PreferenceCollectorConfig to and from a JSON object with two string members, using
 * one String adapter taken from the Moshi instance for both. fromJson keeps each member in a local
 * as it arrives, in any order, and skips names it does not know. It builds the object only after
 * the closing brace, so a missing member is reported with the reader's path. toJson writes both
 * names in a fixed order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Serialization adapter for [PreferenceCollectorConfig].
 *
 * Both `"screenId"` and `"background"` are required and must not be null.
 */
@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "LocalVariableName", "RedundantSemicolon")
public class PreferenceCollectorConfigJsonAdapter(moshi: Moshi) : JsonAdapter<PreferenceCollectorConfig>()
	{
	/**
	 * selectName returns each name's index in this list: 0 for "screenId" and 1 for "background".
	 * The when branches in fromJson depend on that order.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("screenId", "background")
	
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "screenId")
	
	override public fun toString(): String = buildString(47) {
		append("GeneratedJsonAdapter(").append("PreferenceCollectorConfig").append(')') }
	
	override public fun fromJson(reader: JsonReader): PreferenceCollectorConfig
		{
		var screenId: String? = null
		var background: String? = null
		
		reader.beginObject()
		while(reader.hasNext())
			when(reader.selectName(options))
				{
				0 ->
					{
					// JSON name "screenId"
					screenId = stringAdapter.fromJson(reader)
							?: throw Util.unexpectedNull("screenId", "screenId", reader)
					}
				
				1 ->
					{
					// JSON name "background"
					background = stringAdapter.fromJson(reader)
							?: throw Util.unexpectedNull("background", "background", reader)
					}
				
				-1 ->
					{
					// Unknown name, skip it.
					reader.skipName()
					// Both calls are needed: skipping only the name would leave the unknown value
					// in the stream for the next loop step.
					reader.skipValue()
					}
				}
		reader.endObject()
		// Presence is checked only here, after the whole object is read. If a name appears twice,
		// the later value wins.
		return PreferenceCollectorConfig(
			screenId ?: throw Util.missingProperty("screenId", "screenId", reader),
			background ?: throw Util.missingProperty("background", "background", reader)
		)
		}
	
	override public fun toJson(writer: JsonWriter, value_: PreferenceCollectorConfig?): Unit
		{
		if (value_ == null)
			{
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
			}
		
		writer.beginObject()
		writer.name("screenId")
		stringAdapter.toJson(writer, value_.screenId)
		
		writer.name("background")
		stringAdapter.toJson(writer, value_.background)
		
		writer.endObject()
		}
	}
