/*
 * Converts ComplianceModuleConfig to and from a JSON object whose keys are the short names aR,
 * cMV, sPC, sP and cC, and passes each value to an adapter that the Moshi instance supplies at
 * construction. fromJson reads the keys in any order and records in a bit mask which of the five
 * constructor parameters it saw. If every key was present it calls the constructor directly;
 * otherwise it calls the reflective default-argument constructor, so that absent fields keep their
 * declared defaults. toJson emits a name and value for each property, in the same order as
 * options.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ComplianceModuleConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ComplianceModuleConfig>() {
    /**
     * The index of each name here is what selectName returns, so this order must match the when
     * branches in fromJson: 0 is activeRegulation and 4 is complianceChecks.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("aR",
        "cMV", "sPC", "sP", "cC")

    private val activeRegulationAdapter: JsonAdapter<Regulations> =
        moshi.adapter<Regulations>(Regulations::class.java, emptySet(), "activeRegulation")

    private val complianceModuleVersionAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "complianceModuleVersion")

    private val subjectPreferenceCollectorsAdapter: JsonAdapter<List<SubjectPreferenceCollector>?> =
        moshi.adapter<List<SubjectPreferenceCollector>?>(Types.newParameterizedType(List::class.java,
            SubjectPreferenceCollector::class.java), emptySet(), "subjectPreferenceCollectors")

    private val subjectPreferencesAdapter: JsonAdapter<Map<String, SubjectPreference>?> =
        moshi.adapter<Map<String, SubjectPreference>?>(Types.newParameterizedType(Map::class.java,
            String::class.java, SubjectPreference::class.java), emptySet(), "subjectPreferences")

    private val complianceChecksAdapter: JsonAdapter<List<ComplianceCheck>?> =
        moshi.adapter<List<ComplianceCheck>?>(Types.newParameterizedType(List::class.java,
            ComplianceCheck::class.java), emptySet(), "complianceChecks")

    @Volatile
    private var constructorRef: Constructor<ComplianceModuleConfig>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ComplianceModuleConfig)"

    override fun fromJson(reader: JsonReader): ComplianceModuleConfig {
        // A set bit marks a parameter that was not read and keeps its default value
        var mask: Int = -1

        var activeRegulation: Regulations? = null
        var complianceModuleVersion: String? = null
        var subjectPreferenceCollectors: List<SubjectPreferenceCollector>? =
            null
        var subjectPreferences: Map<String, SubjectPreference>? =
            null
        var complianceChecks: List<ComplianceCheck>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    activeRegulation = activeRegulationAdapter.fromJson(reader)
                    // Clearing bit 0 marks activeRegulation as read. An explicit JSON null also
                    // counts as read, so it replaces any default with null.
                    mask = mask and 1.inv()
                }
                1 -> {
                    // cMV must not be null: a JSON null throws here, while an absent key leaves
                    // bit 1 set so that the default is used.
                    complianceModuleVersion =
                            complianceModuleVersionAdapter.fromJson(reader)
                                    ?: throw Util.unexpectedNull("complianceModuleVersion", "cMV", reader)

                    mask = mask and 2.inv()
                }

                2 -> {
                    subjectPreferenceCollectors = subjectPreferenceCollectorsAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    subjectPreferences = subjectPreferencesAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    complianceChecks = complianceChecksAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                -1 -> {
                    // Unknown keys are consumed together with their values and ignored, so the
                    // reader stays positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -32 is -1 with the low five bits cleared, meaning all five keys appeared. For example,
        // an object lacking only cC keeps bit 4 (0x10) set, which gives mask -16 and the
        // reflective path.
        return if (mask == -32) {
            // In this branch complianceModuleVersion cannot be null, because branch 1 ran and
            // rejects a null value.
            ComplianceModuleConfig(
                activeRegulation = activeRegulation,
                complianceModuleVersion = complianceModuleVersion as String,
                subjectPreferenceCollectors = subjectPreferenceCollectors,
                subjectPreferences = subjectPreferences,
                complianceChecks = complianceChecks
            )
        } else {
            // The constructor looked up here takes the five values, the int mask and a marker
            // parameter, and it substitutes the declared default for each parameter whose bit is
            // still set.
            val localConstructor: Constructor<ComplianceModuleConfig> = this.constructorRef ?: ComplianceModuleConfig::class.java.getDeclaredConstructor(
                Regulations::class.java,
                String::class.java,
                List::class.java,
                Map::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }

            // Unread parameters are passed as their initial nulls and are replaced by defaults
            // inside the constructor. The trailing null fills the marker parameter.
            localConstructor.newInstance(
                activeRegulation,
                complianceModuleVersion,
                subjectPreferenceCollectors,
                subjectPreferences,
                complianceChecks,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ComplianceModuleConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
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
