/*
 * Converts EvaluatorInfo to and from a JSON object with the keys id and p. id goes through Moshi's
 * adapter for Evaluators, and p goes through a string-to-string map adapter. fromJson requires id
 * and uses its bit mask only to note whether p was present. It calls the direct constructor when p
 * was present and the cached default-argument constructor when it was not.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EvaluatorInfoJsonAdapter(moshi: Moshi) : JsonAdapter<EvaluatorInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "p")

    private val evaluatorsAdapter: JsonAdapter<Evaluators> =
        moshi.adapter<Evaluators>(Evaluators::class.java, emptySet(), "id")

    private val parametersAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter<Map<String, String>?>(Types.newParameterizedType(Map::class.java,
            String::class.java, String::class.java), emptySet(), "parameters")

    @Volatile
    private var constructorRef: Constructor<EvaluatorInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(EvaluatorInfo)"

    override fun fromJson(reader: JsonReader): EvaluatorInfo {
        // A set bit marks a parameter that was not read and keeps its default value
        var mask: Int = -1
        var evaluatorId: Evaluators? = null
        var parameters: Map<String, String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id is required: a JSON null throws unexpectedNull here, and an absent key is
                // caught later by missingProperty. No mask bit is cleared because id has no
                // default.
                0 ->
                    evaluatorId = evaluatorsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    parameters = parametersAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -3 is -1 with bit 1 cleared, meaning p was read. An object with only id leaves mask at
        // -1 and takes the else branch, where parameters receives its default null.
        return if (mask == -3) {
            EvaluatorInfo(
                id = evaluatorId
                        ?: throw Util.missingProperty("id", "id", reader),
                parameters = parameters
            )
        } else {
            val localConstructor: Constructor<EvaluatorInfo> =
                this.constructorRef ?: EvaluatorInfo::class.java.getDeclaredConstructor(
                    Evaluators::class.java,
                    Map::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }

            // The id check is repeated so that a missing id also fails in this branch, before the
            // reflective call is made.
            localConstructor.newInstance(
                evaluatorId
                        ?: throw Util.missingProperty("id", "id", reader),
                parameters,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: EvaluatorInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes id before p, matching the order of options.
        writer.beginObject()
        writer.name("id")
        evaluatorsAdapter.toJson(writer, value_.id)

        writer.name("p")
        parametersAdapter.toJson(writer, value_.parameters)
        writer.endObject()
    }
}
