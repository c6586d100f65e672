/*
 * Moshi adapter that reads and writes ComplianceCheck using the short JSON keys. fromJson walks
 * the object once, storing each recognised field and clearing that field's bit in an int mask;
 * unknown keys are skipped, and a repeated key keeps its last value. When every defaulted property
 * was read, it calls the primary constructor directly. Otherwise it calls Kotlin's synthetic
 * defaults constructor through reflection, looked up once and cached, so absent properties take
 * their declared defaults. toJson writes the keys in a fixed order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

import com.squareup.moshi.internal.Util

internal class ComplianceCheckJsonAdapter(moshi: Moshi) : JsonAdapter<ComplianceCheck>() {
    /**
     * selectName returns a key's position in this list, and the branches of fromJson match on that
     * position, so the order must stay in step with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "pM",
        "eL",
        "p",
        "vTPVs",
        "sGFs"
    )

    private val idAdapter: JsonAdapter<ComplianceChecks> =
        moshi.adapter(ComplianceChecks::class.java, emptySet(), "id")

    private val protectedModeAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "protectedMode")

    private val evaluatorListAdapter: JsonAdapter<List<EvaluatorInfo>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, EvaluatorInfo::class.java), emptySet(), "evaluatorList"
    )

    private val parametersAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
        emptySet(),
        "parameters"
    )

    private val vendorThirdPartyVendorsAdapter: JsonAdapter<Map<String, List<String>>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Types.newParameterizedType(List::class.java, String::class.java)
            ),
            emptySet(),
            "vendorThirdPartyVendors"
        )

    private val sanGateFlagsAdapter: JsonAdapter<List<ThirdPartyVendor>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ThirdPartyVendor::class.java), emptySet(), "sanGateFlags"
    )

    /**
     * Synthetic constructor taking the six properties, the mask and a marker; it is looked up on
     * the first object with missing keys and then reused.
     */
    @Volatile
    private var constructorRef: Constructor<ComplianceCheck>? = null


    override fun fromJson(reader: JsonReader): ComplianceCheck {
        var id: ComplianceChecks? = null
        // Starts as false rather than null because the reflective call passes it to a primitive
        // boolean parameter, which cannot receive null. When pM is absent, the mask still makes
        // the constructor use the default.
        var protectedMode: Boolean? = false
        var evaluatorList: List<EvaluatorInfo>? = null
        var parameters: Map<String, String>? = null
        var vendorThirdPartyVendors: Map<String, List<String>>? = null
        var sanGateFlags: List<ThirdPartyVendor>? = null
        // All bits start set. Reading pM, eL, p, vTPVs or sGFs clears bits 1 to 5 in that order,
        // while id has no bit because it has no default.
        var mask: Int = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = idAdapter.fromJson(reader)
                    // An explicit JSON null for id, pM, eL or p is rejected, while vTPVs and sGFs
                    // accept null.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    protectedMode = protectedModeAdapter.fromJson(reader)
                    if (protectedMode == null) {
                        throw Util.unexpectedNull("protectedMode", "pM", reader)
                    }

                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    evaluatorList = evaluatorListAdapter.fromJson(reader)
                    if (evaluatorList == null) {
                        throw Util.unexpectedNull("evaluatorList", "eL", reader)
                    }

                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    parameters = parametersAdapter.fromJson(reader)
                    if (parameters == null) {
                        throw Util.unexpectedNull("parameters", "p", reader)
                    }

                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    vendorThirdPartyVendors = vendorThirdPartyVendorsAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    sanGateFlags = sanGateFlagsAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFDF.toInt()
                }
            }
        }
        reader.endObject()
        // -63 is -1 with bits 1 to 5 cleared, so it means all five defaulted keys were present.
        // For example, an object holding only id and pM leaves mask at -3, so the else branch runs
        // and eL, p, vTPVs and sGFs get emptyList, emptyMap, null and null.
        return if (mask == -63) {
            // An absent id throws missingProperty here and in the reflective call, since id has no
            // default.
            ComplianceCheck(
                id ?: throw Util.missingProperty("id", "id", reader),
                protectedMode!!,
                evaluatorList as List<EvaluatorInfo>,
                parameters as Map<String, String>,
                vendorThirdPartyVendors,
                sanGateFlags
            )
        } else {
            val localConstructor: Constructor<ComplianceCheck>? = constructorRef
            val constructorRef0: Constructor<ComplianceCheck>? = if (localConstructor == null) {
                ComplianceCheck::class.java.getDeclaredConstructor(
                    ComplianceChecks::class.java as Class<*>,
                    Boolean::class.javaPrimitiveType,
                    List::class.java as Class<*>,
                    Map::class.java as Class<*>,
                    Map::class.java as Class<*>,
                    List::class.java as Class<*>,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }
            } else {
                localConstructor
            }
            // Set bits in mask tell the constructor which parameters to replace with their
            // defaults; the trailing null fills the marker parameter.
            constructorRef0!!.newInstance(
                id ?: throw Util.missingProperty(
                    "id",
                    "id",
                    reader
                ),
                protectedMode,
                evaluatorList,
                parameters,
                vendorThirdPartyVendors,
                sanGateFlags,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ComplianceCheck?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("pM")
        protectedModeAdapter.toJson(writer, value.protectedMode)
        writer.name("eL")
        evaluatorListAdapter.toJson(writer, value.evaluatorList)
        writer.name("p")
        parametersAdapter.toJson(writer, value.parameters)
        writer.name("vTPVs")
        vendorThirdPartyVendorsAdapter.toJson(writer, value.vendorThirdPartyVendors)
        writer.name("sGFs")
        sanGateFlagsAdapter.toJson(writer, value.sanGateFlags)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ComplianceCheck)"
}
