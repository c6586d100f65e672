package com.ixtenix.compliance.core.data.internal.persistence.model

import java.lang.reflect.Constructor

import tq.c0_2
import tq.g0_2
import tq.k0_2
import tq.s_2
import tq.x_2

import uq.b_2

internal class ComplianceCheckJsonAdapter(moshi: g0_2) : s_2<ComplianceCheck>() {
    private val options: x_2.a_2 = x_2.a_2.a(
        "id",
        "pM",
        "eL",
        "p",
        "vTPVs",
        "sGFs"
    )

    private val idAdapter: s_2<ComplianceChecks> =
        moshi.c(ComplianceChecks::class.java, emptySet(), "id")

    private val protectedModeAdapter: s_2<Boolean> =
        moshi.c(Boolean::class.javaPrimitiveType, emptySet(), "protectedMode")

    private val evaluatorListAdapter: s_2<List<EvaluatorInfo>> = moshi.c(
        k0_2.e(List::class.java, EvaluatorInfo::class.java), emptySet(), "evaluatorList"
    )

    private val parametersAdapter: s_2<Map<String, String>> = moshi.c(
        k0_2.e(Map::class.java, String::class.java, String::class.java),
        emptySet(),
        "parameters"
    )

    private val vendorThirdPartyVendorsAdapter: s_2<Map<String, List<String>>> =
        moshi.c(
            k0_2.e(
                Map::class.java,
                String::class.java,
                k0_2.e(List::class.java, String::class.java)
            ),
            emptySet(),
            "vendorThirdPartyVendors"
        )

    private val sanGateFlagsAdapter: s_2<List<ThirdPartyVendor>> = moshi.c(
        k0_2.e(List::class.java, ThirdPartyVendor::class.java), emptySet(), "sanGateFlags"
    )

    @Volatile
    private var constructorRef: Constructor<ComplianceCheck>? = null


    override fun fromJson(reader: x_2): ComplianceCheck {
        var id: ComplianceChecks? = null
        // Keeps the default so the mask-based constructor call below always gets a non-null
        // placeholder.
        var protectedMode: Boolean? = false
        var evaluatorList: List<EvaluatorInfo>? = null
        var parameters: Map<String, String>? = null
        var vendorThirdPartyVendors: Map<String, List<String>>? = null
        var sanGateFlags: List<ThirdPartyVendor>? = null
        // All bits start set. Bits 1 to 5 track pM, eL, p, vTPVs and sGFs, and each is cleared
        // when its key is read. Bit 0 belongs to id and is never cleared.
        var mask: Int = -1
        reader.d()

        while (reader.k()) {
            when (reader.B(this.options)) {
                -1 -> {
                    reader.U()
                    reader.Y()
                }
                0 -> {
                    id = idAdapter.fromJson(reader)
                    // An explicit null is rejected for every non-nullable field; only vTPVs and
                    // sGFs accept null.
                    if (id == null) {
                        throw b_2.n("id", "id", reader)
                    }
                }
                1 -> {
                    protectedMode = protectedModeAdapter.fromJson(reader)
                    if (protectedMode == null) {
                        throw b_2.n("protectedMode", "pM", reader)
                    }

                    // 0xFFFFFFFD is ~2 and clears bit 1. The masks below clear bits 2 (~4), 3
                    // (~8), 4 (~16) and 5 (~32).
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    evaluatorList = evaluatorListAdapter.fromJson(reader)
                    if (evaluatorList == null) {
                        throw b_2.n("evaluatorList", "eL", reader)
                    }

                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    parameters = parametersAdapter.fromJson(reader)
                    if (parameters == null) {
                        throw b_2.n("parameters", "p", reader)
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
        reader.h()
        // -63 is -1 with bits 1 to 5 cleared (-1 - 62). Every defaulted key was present, so the
        // plain constructor is enough.
        return if (mask == -63) {
            ComplianceCheck(
                id ?: throw b_2.g("id", "id", reader),
                protectedMode!!,
                evaluatorList as List<EvaluatorInfo>,
                parameters as Map<String, String>,
                vendorThirdPartyVendors,
                sanGateFlags
            )
        } else {
            // If some keys were missing, the defaults constructor is used and looked up once, then
            // cached. Set mask bits tell it which arguments to replace with their declared
            // defaults.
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
                    b_2.c
                ).also {
                    constructorRef = it
                }
            } else {
                localConstructor
            }
            // Arguments whose mask bit is still set are placeholders and get replaced. The
            // trailing marker argument is passed as null.
            constructorRef0!!.newInstance(
                id ?: throw b_2.g(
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
                null as b_2?
            )
        }
    }

    override fun toJson(writer: c0_2, value: ComplianceCheck?) {
        // This adapter never writes a null value itself. Nullable values need the nullSafe wrapper
        // named in the message.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.d()
        // All six keys are written on every call, in the same order as the options list, including
        // the nullable vTPVs and sGFs.
        writer.m("id")
        idAdapter.toJson(writer, value.id)
        writer.m("pM")
        protectedModeAdapter.toJson(writer, value.protectedMode)
        writer.m("eL")
        evaluatorListAdapter.toJson(writer, value.evaluatorList)
        writer.m("p")
        parametersAdapter.toJson(writer, value.parameters)
        writer.m("vTPVs")
        vendorThirdPartyVendorsAdapter.toJson(writer, value.vendorThirdPartyVendors)
        writer.m("sGFs")
        sanGateFlagsAdapter.toJson(writer, value.sanGateFlags)
        writer.j()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ComplianceCheck)"
}
