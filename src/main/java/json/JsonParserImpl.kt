/*
 * Each call asks Moshi for an adapter of the requested type and hands the conversion to it.
 */
package json

import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/** JSON through Moshi, with the adapters [moshi] knows. */
class JsonParserImpl(private val moshi: Moshi) : JsonParser {

    /**
     * A JSON null literal gives null; malformed JSON makes Moshi throw rather than return null.
     */
    override fun <T> fromJson(type: Class<T>, json: String): T? = moshi.adapter(type).fromJson(json)

    /**
     * Typed as Any because a reflected Type, such as a parameterized list, has no Class to bind T
     * to.
     */
    override fun fromJson(type: Type, json: String): Any? = moshi.adapter<Any>(type).fromJson(json)

    override fun <T> toJson(type: Class<T>, value: T): String = moshi.adapter(type).toJson(value)
}
