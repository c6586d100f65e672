/*
 * Converts a PreferenceCollectorPayload to and from a JSON object with nine short keys, delegating
 * each key to an adapter built once from the Moshi instance. Lists and maps use adapters for
 * parameterized types made with Types.newParameterizedType. fromJson reads members in any order,
 * skips unknown names, and clears one mask bit for each member seen. A fully populated mask allows
 * a direct constructor call. Otherwise a reflectively found defaults constructor, cached in a
 * volatile field, fills in the declared defaults; the only non-null default is the "cMV" version
 * string. toJson writes all nine names in declaration order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "LocalVariableName", "RedundantSemicolon")
public class PreferenceCollectorPayloadJsonAdapter(moshi: Moshi) :
	JsonAdapter<PreferenceCollectorPayload>()
	{
	/**
	 * Each name's position is both its when branch in fromJson and its mask bit: "aR" is bit 0x1,
	 * "cMV" is bit 0x2, and so on up to "sPCID" at bit 0x100.
	 */
	private val options: JsonReader.Options =
			JsonReader.Options.of("aR", "cMV", "sPC", "sP", "cC", "nonIAB", "lS", "gvl", "sPCID")
	
	private val nullableRegulationsAdapter: JsonAdapter<Regulations?> =
			moshi.adapter(Regulations::class.java, emptySet(), "activeRegulation")
	
	/**
	 * The non-nullable String adapter is used only for "cMV". Selected collector IDs go through
	 * the nullable adapter further down.
	 */
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"complianceModuleVersion")
	
	private val nullableListOfSubjectPreferenceCollectorAdapter:
			JsonAdapter<List<SubjectPreferenceCollector>?> =
			moshi.adapter(Types.newParameterizedType(List::class.java,
			SubjectPreferenceCollector::class.java), emptySet(), "subjectPreferenceCollectors")
	
	/**
	 * The map adapter is keyed by String. Its values come from the SubjectPreference adapter,
	 * which Moshi resolves when this field is created.
	 */
	private val nullableMapOfStringNullableSubjectPreferenceAdapter:
			JsonAdapter<MutableMap<String, SubjectPreference>?> =
			moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
			SubjectPreference::class.java), emptySet(), "subjectPreferences")
	
	private val nullableListOfComplianceCheckAdapter: JsonAdapter<List<ComplianceCheck>?> =
			moshi.adapter(Types.newParameterizedType(List::class.java, ComplianceCheck::class.java),
			emptySet(), "complianceChecks")
	
	private val nullableListOfNonIABVendorAdapter: JsonAdapter<List<NonIabVendor>?> =
			moshi.adapter(Types.newParameterizedType(List::class.java, NonIabVendor::class.java),
			emptySet(), "nonIabVendors")
	
	private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
			moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
			Any::class.java), emptySet(), "localStorage")
	
	private val nullableGlobalVendorListAdapter: JsonAdapter<GlobalVendorList?> =
			moshi.adapter(GlobalVendorList::class.java, emptySet(), "globalVendorList")
	
	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
			emptySet(), "selectedPreferenceCollectorId")
	
	/**
	 * Holds the reflective constructor after its first lookup, so later reads with missing members
	 * skip getDeclaredConstructor.
	 */
	@Volatile
	private var constructorRef: Constructor<PreferenceCollectorPayload>? = null
	
	override public fun toString(): String = buildString(46) {
		append("GeneratedJsonAdapter(").append("PreferenceCollectorPayload").append(')') }
	
	override public fun fromJson(reader: JsonReader): PreferenceCollectorPayload
		{
		var activeRegulation: Regulations? = null
		var complianceModuleVersion: String? = null
		var subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null
		var subjectPreferences: MutableMap<String, SubjectPreference>? = null
		var complianceChecks: List<ComplianceCheck>? = null
		var nonIabVendors: List<NonIabVendor>? = null
		var localStorage: Map<String, Any>? = null
		var globalVendorList: GlobalVendorList? = null
		var selectedPreferenceCollectorId: String? = null
		
		// Starts with every bit set. Only the low nine bits ever get cleared, one for each key in
		// options.
		var mask0 = -1
		reader.beginObject()
		while(reader.hasNext())
			when(reader.selectName(options))
				{
				0 ->
					{
					// JSON name "aR"
					activeRegulation = nullableRegulationsAdapter.fromJson(reader)
					mask0 = mask0 and 0x1.inv()
					}
				
				1 ->
					{
					// JSON name "cMV"
					complianceModuleVersion = stringAdapter.fromJson(reader)
							?: throw Util.unexpectedNull("complianceModuleVersion",
							"cMV", reader)
					
					// The bit is cleared only after the null check passes. An explicit null for
					// "cMV" therefore throws instead of falling back to the default.
					mask0 = mask0 and 0x2.inv()
					}
				
				2 ->
					{
					// JSON name "sPC"
					subjectPreferenceCollectors =
							nullableListOfSubjectPreferenceCollectorAdapter.fromJson(reader)
					
					mask0 = mask0 and 0x4.inv()
					}
				
				3 ->
					{
					// JSON name "sP"
					subjectPreferences =
							nullableMapOfStringNullableSubjectPreferenceAdapter.fromJson(reader)
					
					mask0 = mask0 and 0x8.inv()
					}
				
				4 ->
					{
					// JSON name "cC"
					complianceChecks = nullableListOfComplianceCheckAdapter.fromJson(reader)
					mask0 = mask0 and 0x10.inv()
					}
				
				5 ->
					{
					// JSON name "nonIAB"
					nonIabVendors = nullableListOfNonIABVendorAdapter.fromJson(reader)
					mask0 = mask0 and 0x20.inv()
					}
				
				6 ->
					{
					// JSON name "lS"
					localStorage = nullableMapOfStringAnyAdapter.fromJson(reader)
					mask0 = mask0 and 0x40.inv()
					}
				
				7 ->
					{
					// JSON name "gvl"
					globalVendorList = nullableGlobalVendorListAdapter.fromJson(reader)
					mask0 = mask0 and 0x80.inv()
					}
				
				8 ->
					{
					// JSON name "sPCID"
					selectedPreferenceCollectorId = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x100.inv()
					}
				
				-1 ->
					{
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
					}
				}
		reader.endObject()
		// Nine bits, 0x1 through 0x100, add up to 0x1FF, so -1 with all of them cleared is
		// 0xFFFFFE00. If "cMV" is absent, the mask is 0xFFFFFE02, and the else branch supplies the
		// default version. This makes the direct branch's String cast hold, because reaching it
		// requires "cMV" to have been read as non-null.
		return if(mask0 == 0xFFFFFE00.toInt())
			{
			// All parameters with defaults are set, invoke the constructor directly
			PreferenceCollectorPayload(
				activeRegulation = activeRegulation,
				complianceModuleVersion = complianceModuleVersion as String,
				subjectPreferenceCollectors = subjectPreferenceCollectors,
				subjectPreferences = subjectPreferences,
				complianceChecks = complianceChecks,
				nonIabVendors = nonIabVendors,
				localStorage = localStorage,
				globalVendorList = globalVendorList,
				selectedPreferenceCollectorId = selectedPreferenceCollectorId
			)
			}
		else
			{
			// Reflectively invoke the synthetic defaults constructor (includes the DefaultConstructorMarker)
			val localConstructor: Constructor<PreferenceCollectorPayload> = this.constructorRef ?:
					PreferenceCollectorPayload::class.java.getDeclaredConstructor(Regulations::class.java, String::class.java, List::class.java, MutableMap::class.java, List::class.java, List::class.java, Map::class.java, GlobalVendorList::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
			
			// The order must match the parameter list given to getDeclaredConstructor. At index 1,
			// the null local is ignored whenever bit 0x2 is still set, because the constructor
			// substitutes the default version string.
			localConstructor.newInstance(
				activeRegulation, //  0
				complianceModuleVersion, //  1
				subjectPreferenceCollectors, //  2
				subjectPreferences, //  3
				complianceChecks, //  4
				nonIabVendors, //  5
				localStorage, //  6
				globalVendorList, //  7
				selectedPreferenceCollectorId, //  8
				mask0, //  9 mask for defaulted parameters
				null
			    ) //  10 DefaultConstructorMarker
			}
		}
	
	/**
	 * Throws for a null payload, so any caller that may hold null has to wrap this adapter with
	 * nullSafe().
	 */
	override public fun toJson(writer: JsonWriter, value_: PreferenceCollectorPayload?): Unit
		{
		if (value_ == null)
			{
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
			}
		
		writer.beginObject()
		writer.name("aR")
		nullableRegulationsAdapter.toJson(writer, value_.activeRegulation)
		
		writer.name("cMV")
		// complianceModuleVersion is non-null in the model, so this always writes a string, and
		// reading it back clears bit 0x2.
		stringAdapter.toJson(writer, value_.complianceModuleVersion)
		
		writer.name("sPC")
		nullableListOfSubjectPreferenceCollectorAdapter.toJson(writer, value_.subjectPreferenceCollectors)
		
		writer.name("sP")
		nullableMapOfStringNullableSubjectPreferenceAdapter.toJson(writer, value_.subjectPreferences)
		
		writer.name("cC")
		nullableListOfComplianceCheckAdapter.toJson(writer, value_.complianceChecks)
		
		writer.name("nonIAB")
		nullableListOfNonIABVendorAdapter.toJson(writer, value_.nonIabVendors)
		
		writer.name("lS")
		nullableMapOfStringAnyAdapter.toJson(writer, value_.localStorage)
		
		writer.name("gvl")
		nullableGlobalVendorListAdapter.toJson(writer, value_.globalVendorList)
		
		writer.name("sPCID")
		// Every property is written, even when it is null, so each key has a value in the output.
		nullableStringAdapter.toJson(writer, value_.selectedPreferenceCollectorId)
		
		writer.endObject()
		}
	}
