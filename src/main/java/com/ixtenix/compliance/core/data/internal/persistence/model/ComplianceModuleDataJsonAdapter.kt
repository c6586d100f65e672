/*
 * Reads and writes ComplianceModuleData as a JSON object with the keys cMC, gvl and nonIab. Each
 * value goes to the adapter Moshi supplies for its type, so the config object passes through the
 * ComplianceModuleConfig adapter. fromJson records in a bit mask which keys it saw. When all three
 * appear it calls the constructor directly; otherwise it calls the cached default-argument
 * constructor, so absent keys fall back to the data class defaults.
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

class ComplianceModuleDataJsonAdapter(moshi: Moshi) : JsonAdapter<ComplianceModuleData>() {
    /**
     * The position of each name here is the index that the when in fromJson matches on.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("cMC", "gvl", "nonIab")

    private val configAdapter: JsonAdapter<ComplianceModuleConfig> =
        moshi.adapter<ComplianceModuleConfig>(
            ComplianceModuleConfig::class.java, emptySet(),
            "config"
        )

    private val globalVendorListAdapter: JsonAdapter<GlobalVendorList> =
        moshi.adapter<GlobalVendorList>(
            GlobalVendorList::class.java, emptySet(),
            "globalVendorList"
        )

    private val nonIabVendorListAdapter: JsonAdapter<List<NonIabVendor>?> =
        moshi.adapter<List<NonIabVendor>?>(
            Types.newParameterizedType(
                List::class.java,
                NonIabVendor::class.java
            ), emptySet(), "nonIabVendorList"
        )

    @Volatile
    private var constructorRef: Constructor<ComplianceModuleData>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ComplianceModuleData)"

    override fun fromJson(reader: JsonReader): ComplianceModuleData {
        var config: ComplianceModuleConfig? = null
        var globalVendorList: GlobalVendorList? = null
        var nonIabVendorList: List<NonIabVendor>? = null

        // A set bit marks a parameter that was not read and keeps its default value
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // cMC may be absent, which yields the default, but an explicit JSON null
                    // throws because the property is non-null. gvl below follows the same rule.
                    config = configAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("config", "cMC", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    globalVendorList = globalVendorListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("globalVendorList", "gvl", reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    // A JSON null is accepted here because nonIabVendorList is nullable.
                    nonIabVendorList = nonIabVendorListAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -8 means bits 0 to 2 are all cleared. For example, an object with only cMC and gvl
        // leaves bit 2 set, giving mask -4, and takes the reflective path so that nonIabVendorList
        // gets its default.
        return if (mask == -8) {
            ComplianceModuleData(
                config = config as ComplianceModuleConfig,
                globalVendorList = globalVendorList as GlobalVendorList,
                nonIabVendorList = nonIabVendorList
            )
        } else {
            // The constructor signature is the three properties followed by the int mask and a
            // marker parameter. The lookup result is stored in constructorRef so the reflection
            // runs only until a value is cached.
            val localConstructor: Constructor<ComplianceModuleData> =
                this.constructorRef ?: ComplianceModuleData::class.java.getDeclaredConstructor(
                    ComplianceModuleConfig::class.java,
                    GlobalVendorList::class.java,
                    MutableList::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }

            // Unread parameters are passed as null and replaced inside the constructor by their
            // defaults, for example a fresh ComplianceModuleConfig when cMC was absent.
            localConstructor.newInstance(
                config, globalVendorList, nonIabVendorList,
                mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ComplianceModuleData?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        // Each property is written through the same adapter that reads it, under the same key, so
        // fromJson can read the output back.
        writer.name("cMC")
        configAdapter.toJson(writer, value_.config)
        writer.name("gvl")
        globalVendorListAdapter.toJson(writer, value_.globalVendorList)
        writer.name("nonIab")
        nonIabVendorListAdapter.toJson(writer, value_.nonIabVendorList)
        writer.endObject()
    }
}
