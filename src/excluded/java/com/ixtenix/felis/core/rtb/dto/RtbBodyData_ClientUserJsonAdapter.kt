/*
 * Reads and writes RtbBodyData.ClientUser, whose yearOfBirth and userGender are both nullable.
 * fromJson clears bit 0 or bit 1 of mask0 whenever the key is present, even with a JSON null. An
 * explicit null is therefore passed on, while an absent key leaves its bit set and the reflected
 * constructor applies the declared default. The constructor is called directly only when both keys
 * appear.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RtbBodyData_ClientUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbBodyData.ClientUser>() {

    private val options: JsonReader.Options = JsonReader.Options.of("yearOfBirth", "userGender")
    /**
     * javaObjectType requests boxed Integer, so the adapter can yield null for a JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "yearOfBirth")
    /**
     * Typed String?, so the userGender read below accepts a JSON null without error.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "userGender")

    @Volatile
    private var constructorCache: Constructor<RtbBodyData.ClientUser>? = null

    override fun fromJson(reader: JsonReader): RtbBodyData.ClientUser {
        reader.beginObject()
        var mask0 = -1//0xffff_ffff
        var yearOfBirth: Int? = null
        var userGender: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { // json field doesn't exist in json object
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null still clears bit 0, so {"yearOfBirth":null} yields null rather
                    // than the default.
                    yearOfBirth = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    userGender = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // For example, {"userGender":"f"} leaves bit 0 set, making mask0 0xfffffffd, and goes
        // through the reflected constructor.
        return if (mask0 == 0xfffffffc.toInt()) {
            RtbBodyData.ClientUser(
                yearOfBirth = yearOfBirth,
                userGender = userGender
            )
        } else {
            // num of constructor parameters including the default mask parameters
            // (numParams + ((numParams + W - 1) / W)) where W = 32
            val constructor = constructorCache ?: RtbBodyData.ClientUser::class.java.getDeclaredConstructor(
                /*yearOfBirth = */Int::class.javaObjectType,
                /*userGender = */String::class.java,
                /*mask0 = */Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                // Looked up with boxed Integer to match the nullable parameter, then kept for
                // later calls.
                constructorCache = it
            }
            constructor.newInstance(
                /*yearOfBirth*/ yearOfBirth,
                /*userGender*/ userGender,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: RtbBodyData.ClientUser?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("yearOfBirth")
        // A null in either field is emitted only if the writer serializes nulls.
        nullableIntAdapter.toJson(writer, value.yearOfBirth)
        writer.name("userGender")
        stringAdapter.toJson(writer, value.userGender)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RtbBodyData.ClientUser)"
    }
}
