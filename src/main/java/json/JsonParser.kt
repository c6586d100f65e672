/*
 * Declares conversion from JSON text by Class or by reflected Type, and from a value back to JSON
 * text.
 */
package json

import java.lang.reflect.Type

/** Reads and writes JSON. */
interface JsonParser {
    fun <T> fromJson(type: Class<T>, json: String): T?

    fun fromJson(type: Type, json: String): Any?

    fun <T> toJson(type: Class<T>, value: T): String
}
