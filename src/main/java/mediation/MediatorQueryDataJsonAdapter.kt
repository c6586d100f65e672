/*
 * Reads and writes MediatorQueryData as its values map alone, with no wrapping field. Reading
 * parses one JSON object into a map and wraps it, and writing unwraps the map and writes it.
 */
package mediation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Reads and writes the query values as a plain JSON object.
 */
class MediatorQueryDataJsonAdapter(moshi: Moshi) : JsonAdapter<MediatorQueryData>() {

    /**
     * A Map with Any values lets Moshi's built-in object adapter read nested values as maps,
     * lists, strings, doubles, booleans or null.
     */
    private val valuesAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    )

    /**
     * A JSON null gives a null result rather than an empty MediatorQueryData.
     */
    override fun fromJson(reader: JsonReader): MediatorQueryData? =
        valuesAdapter.fromJson(reader)?.let { MediatorQueryData(it) }

    override fun toJson(writer: JsonWriter, value: MediatorQueryData?) {
        valuesAdapter.toJson(writer, value?.values)
    }

    override fun toString(): String = "GeneratedJsonAdapter(MediatorQueryData)"
}
