package jsonhelpers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter

object JsonWriteHelper {

    /**
     * Writes [value] with [adapter] for the name already written, then writes [name] so the
     * caller's next write is that name's value.
     */
    @JvmStatic
    fun <T> writeValueThenName(value: T, adapter: JsonAdapter<T>, writer: JsonWriter, name: String) {
        adapter.toJson(writer, value)
        writer.name(name)
    }
}
