package extension

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * Writes the wrapped value as it is and reads any JSON value back into an [ExtensionValue].
 */
class ExtensionValueJsonAdapter : JsonAdapter<ExtensionValue>() {

    override fun fromJson(reader: JsonReader): ExtensionValue = ExtensionValue(reader.readJsonValue())

    override fun toJson(writer: JsonWriter, value: ExtensionValue?) {
        writer.jsonValue(value?.value)
    }

    override fun toString(): String = "GeneratedJsonAdapter(ExtensionValue)"
}
