/*
 * Gives Moshi a conversion between JSON and an untyped Map<String, Any?>, building nested maps,
 * lists, strings, numbers and booleans by walking the tokens recursively. fromJson parses from a
 * peeked copy of the reader and then skips the value on the real reader, so the stream moves past
 * the value whether parsing succeeded or not. Any failure is turned into a null result. toJson
 * hands the map straight to the writer.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import logging.Logger2
import org.slf4j.MarkerFactory
import java.io.IOException

internal object DynamicJsonAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): Map<String, Any?>? {
        val map: Map<String, Any?>? = try {
            // peekJson reads ahead without consuming anything, so the skipValue below is what
            // advances reader. A top-level array or scalar fails this cast and ends in the catch.
            readValue(reader.peekJson()) as MutableMap<String, Any?>?
        } catch (exception: Exception) {
            when (exception) {
                is IOException ->
                    Logger2.get().debug(MarkerFactory.getMarker("Compliance"), "ioException", exception)
                is JsonDataException ->
                    Logger2.get().debug(
                        MarkerFactory.getMarker("Compliance"),
                        "JsonDataException",
                        exception
                    )
                is IllegalStateException ->
                    Logger2.get().debug(
                        MarkerFactory.getMarker("Compliance"),
                        "IllegalStateException",
                        exception
                    )
            }
            // Every caught exception yields null, including types that are not logged above, such
            // as a failed cast.
            null
        }

        reader.skipValue()
        Logger2.get().debug(MarkerFactory.getMarker("Compliance"), "return")
        return map
    }

    private fun readValue(reader: JsonReader): Any? {
        var result: Any? = null
        when (reader.peek()) {
            JsonReader.Token.BEGIN_ARRAY -> {
                val list: MutableList<Any?> = ArrayList<Any?>()
                reader.beginArray()
                while (reader.hasNext()) {
                    val value: Any? = readValue(reader)
                    // Null array elements are dropped, so [1, null, 2] becomes [1, 2].
                    if (value != null) list.add(value)
                }
                reader.endArray()
                result = list
            }
            JsonReader.Token.BEGIN_OBJECT -> {
                val map: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
                reader.beginObject()
                while (reader.hasNext()) {
                    val name: String = reader.nextName()
                    val value: Any? = readValue(reader)
                    val replaced: Any? = map.put(name, value)
                    // A duplicate key throws only when its earlier value was non-null; {"a": null,
                    // "a": 1} silently keeps 1.
                    if (replaced != null) {
                        throw JsonDataException(
                            "Map key '$name' has multiple values at path " + reader.path + ": " +
                                    replaced + " and " + value
                        )
                    }
                }
                reader.endObject()
                result = map
            }
            JsonReader.Token.STRING -> result = reader.nextString()
            // Tries the narrowest number type first; if none fits, the value stays null
            JsonReader.Token.NUMBER -> {
                // For example, 7 becomes an Int, 3000000000 is too large for an Int and becomes a
                // Long, and 1.5 becomes a Double.
                try { result = reader.nextInt() } catch (_: JsonDataException) { try { result = reader.nextLong() } catch (_: JsonDataException) { try { result = reader.nextDouble() } catch (_: JsonDataException) {} } }
            }
            JsonReader.Token.BOOLEAN -> result = reader.nextBoolean()
            JsonReader.Token.NULL -> {
                // The null is consumed and returned as null. The array branch then drops it, and
                // the object branch stores it as a null value.
                reader.nextNull<String>()
                return null
            }
            else -> throw IllegalStateException("Expected a value but was " + reader.peek() + " at path " + reader.path)
        }
        return result
    }

    @ToJson
    fun toJson(writer: JsonWriter, map: Map<String, Any>) {
        // jsonValue writes maps, lists, strings, numbers and booleans as the matching JSON values.
        writer.jsonValue(map)
    }
}
