/*
 * Converts Overflow to and from a JSON object holding only httpGetLimit, with a one-bit mask
 * recording whether that key appeared. A present key, even one with a null value, goes through the
 * plain constructor. An absent key goes through a defaults constructor found by reflection and
 * cached in constructorRef after its first use.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OverflowJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Overflow>() {
    private val options: JsonReader.Options = JsonReader.Options.of("httpGetLimit")

    private val nullableIntegerAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "httpGetLimit",
        )

    @Volatile
    private var constructorRef: Constructor<Overflow>? = null

    override fun fromJson(reader: JsonReader): Overflow {
        // Bit 0 stands for httpGetLimit and stays set while the key is absent.
        var mask0 = -1
        var httpGetLimit: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    httpGetLimit = nullableIntegerAdapter.fromJson(reader)
                    // The bit is cleared even for a JSON null, so an explicit null is kept as read
                    // rather than defaulted.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // Example: {} leaves mask0 at -1 and takes the defaults path; {"httpGetLimit":5} gives
        // 0xfffffffe and Overflow(5).
        return if (mask0 == 0xfffffffe.toInt()) {
            Overflow(
                httpGetLimit = httpGetLimit,
            )
        } else {
            @Suppress("CAST_NEVER_SUCCEEDS")
            val localConstructor: Constructor<Overflow> =
                this.constructorRef
                    ?: Overflow::class.java.getDeclaredConstructor(
                        Int::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // With bit 0 still set, the constructor uses the declared default for httpGetLimit in
            // place of the value passed here.
            localConstructor.newInstance(
                httpGetLimit,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Overflow?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("httpGetLimit")
        nullableIntegerAdapter.toJson(writer, value_.httpGetLimit)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Overflow)"
}
