/*
 * Reads and writes PreferenceCollectionCompletedEventData as a JSON object with the keys
 * firebaseId, aR, cMV, sPC, sP and cC. Each field is handed to its own delegate adapter obtained
 * from the given Moshi instance. fromJson records in a bitmask which keys it has seen. When all
 * six are present it calls the constructor directly; otherwise it calls the Kotlin defaults
 * constructor by reflection so that absent fields take their declared defaults. toJson writes all
 * six keys in a fixed order.
 */
package com.ixtenix.compliance.core.analytics

import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceCheck
import com.ixtenix.compliance.core.data.internal.persistence.model.Regulations
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PreferenceCollectionCompletedEventDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PreferenceCollectionCompletedEventData>() {

    /**
     * selectName returns an index into this list, so the case numbers in fromJson must follow this
     * exact key order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("firebaseId", "aR", "cMV", "sPC", "sP", "cC")

    private val firebaseIdAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "firebaseId")

    private val activeRegulationAdapter: JsonAdapter<Regulations?> =
        moshi.adapter(Regulations::class.java, emptySet(), "activeRegulation")

    /**
     * A JSON null under cMV is rejected in fromJson instead of being replaced with the default
     * version.
     */
    private val complianceModuleVersionAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "complianceModuleVersion")

    /**
     * newParameterizedType builds the generic List type so that Moshi can find the element
     * adapter. The Map and second List adapters below are built the same way.
     */
    private val subjectPreferenceCollectorsAdapter: JsonAdapter<List<SubjectPreferenceCollector>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, SubjectPreferenceCollector::class.java),
            emptySet(),
            "subjectPreferenceCollectors"
        )

    private val subjectPreferencesAdapter: JsonAdapter<Map<String, SubjectPreference>?> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, SubjectPreference::class.java),
            emptySet(),
            "subjectPreferences"
        )

    private val complianceChecksAdapter: JsonAdapter<List<ComplianceCheck>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ComplianceCheck::class.java),
            emptySet(),
            "complianceChecks"
        )

    // Synthetic defaults constructor, looked up on first use
    @Volatile
    private var constructorRef: Constructor<PreferenceCollectionCompletedEventData>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PreferenceCollectionCompletedEventData)"

    override fun fromJson(reader: JsonReader): PreferenceCollectionCompletedEventData {
        reader.beginObject()
        var firebaseId: String? = null
        var activeRegulation: Regulations? = null
        var complianceModuleVersion: String? = null
        var subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null
        var subjectPreferences: Map<String, SubjectPreference>? = null
        var complianceChecks: List<ComplianceCheck>? = null
        // Each cleared bit marks a parameter that was read from the JSON
        var mask0 = -1
        // If a key appears twice, the later value overwrites the earlier one and clears the same
        // bit again.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    firebaseId = firebaseIdAdapter.fromJson(reader)
                    // Bits 0 to 5 (values 1, 2, 4, 8, 16, 32) stand for the six fields in
                    // declaration order.
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    activeRegulation = activeRegulationAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                // When cMV is missing, its variable stays null and its bit stays set, so the
                // default applies. Only an explicit null throws.
                2 -> {
                    complianceModuleVersion = complianceModuleVersionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("complianceModuleVersion", "cMV", reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    subjectPreferenceCollectors = subjectPreferenceCollectorsAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    subjectPreferences = subjectPreferencesAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }

                5 -> {
                    complianceChecks = complianceChecksAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the unknown value so that the loop resumes at the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -64 is -1 with its low six bits cleared, which means every key was seen. Example: if
        // only cMV is absent, bit 2 stays set, mask0 is -60, and the reflective path runs. A
        // nullable key that is present but null still clears its bit, so it keeps null rather than
        // its default.
        if (mask0 == -64) {
            // All parameters with defaults are set, invoke the constructor directly
            return PreferenceCollectionCompletedEventData(
                firebaseId = firebaseId,
                activeRegulation = activeRegulation,
                complianceModuleVersion = complianceModuleVersion as String,
                subjectPreferenceCollectors = subjectPreferenceCollectors,
                subjectPreferences = subjectPreferences,
                complianceChecks = complianceChecks
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<PreferenceCollectionCompletedEventData> = this.constructorRef
                ?: PreferenceCollectionCompletedEventData::class.java.getDeclaredConstructor(
                    String::class.java,
                    Regulations::class.java,
                    String::class.java,
                    List::class.java,
                    Map::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Each set bit in mask0 tells the synthetic constructor to use that parameter's
            // default. Example: bit 2 gives complianceModuleVersion the value
            // COMPLIANCE_MODULE_VERSION. The final null fills the DefaultConstructorMarker slot.
            // The constructor lookup is cached in constructorRef after first use.
            return localConstructor.newInstance(
                firebaseId,
                activeRegulation,
                complianceModuleVersion,
                subjectPreferenceCollectors,
                subjectPreferences,
                complianceChecks,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PreferenceCollectionCompletedEventData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null. Whether a null actually appears in the
        // output depends on the writer's null setting.
        writer.beginObject()
        writer.name("firebaseId")
        firebaseIdAdapter.toJson(writer, value_.firebaseId)
        writer.name("aR")
        activeRegulationAdapter.toJson(writer, value_.activeRegulation)
        writer.name("cMV")
        complianceModuleVersionAdapter.toJson(writer, value_.complianceModuleVersion)
        writer.name("sPC")
        subjectPreferenceCollectorsAdapter.toJson(writer, value_.subjectPreferenceCollectors)
        writer.name("sP")
        subjectPreferencesAdapter.toJson(writer, value_.subjectPreferences)
        writer.name("cC")
        complianceChecksAdapter.toJson(writer, value_.complianceChecks)
        writer.endObject()
    }
}
