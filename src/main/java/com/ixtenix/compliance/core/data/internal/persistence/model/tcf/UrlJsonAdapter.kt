/*
 * Converts between JSON objects and Url, reading the keys langId, privacy and legIntClaim as three
 * nullable strings. fromJson uses a bit mask to track which keys appeared, with bits 0, 1 and 2
 * matching the constructor parameters in that order. It then calls the three-argument constructor
 * when every key was present. Otherwise it uses a cached reflected defaults constructor so that
 * absent keys take their defaults.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class UrlJsonAdapter(moshi: Moshi) : JsonAdapter<Url>() {
    private val options: JsonReader.Options = JsonReader.Options.of("langId", "privacy",
        "legIntClaim")

    /**
     * One nullable string adapter reads all three keys, so a JSON null is stored as null rather
     * than rejected.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "langId")

    @Volatile
    private var constructorRef: Constructor<Url>? = null

    override fun fromJson(reader: JsonReader): Url {
        var langId: String? = null
        var privacy: String? = null
        var legIntClaim: String? = null
        // Every bit starts set, so each key that is never seen keeps its default through the
        // defaults constructor.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    langId = stringAdapter.fromJson(reader)
                    // Clears bit 0; with all three keys read, the mask falls to 0xfffffff8.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    privacy = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    legIntClaim = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When every defaulted property was present, the primary constructor is enough.
        if (mask0 == 0xfffffff8.toInt()) {
            // Only the exact mask 0xfffffff8 lands here, meaning every key was present, even if
            // its value was null.
            return Url(
                langId,
                privacy,
                legIntClaim
            )
        } else {
            // Example: JSON with only privacy gives mask 0xfffffffd, so langId and legIntClaim
            // take their defaults while privacy keeps the read value.
            val localConstructorRef: Constructor<Url> = constructorRef
                ?: Url::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructorRef.newInstance(
                langId,
                privacy,
                legIntClaim,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Url?) {
        // Throws on a null Url; every present Url writes all three keys, null fields included.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("langId")
        stringAdapter.toJson(writer, value.langId)
        writer.name("privacy")
        stringAdapter.toJson(writer, value.privacy)
        writer.name("legIntClaim")
        stringAdapter.toJson(writer, value.legIntClaim)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Url)"
}
