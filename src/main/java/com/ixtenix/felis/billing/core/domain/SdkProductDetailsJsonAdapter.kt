/*
 * Converts SdkProductDetails to and from JSON, using the property names as keys. fromJson walks
 * the object once, matches each key against options by index and collects the values in locals
 * through String and Double adapters looked up from the Moshi instance at construction. After the
 * object closes, it checks the required id and formattedPrice and picks a constructor depending on
 * whether name was present. toJson writes all seven properties back in declaration order under the
 * same keys.
 */
package com.ixtenix.felis.billing.core.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class SdkProductDetailsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SdkProductDetails>() {
    /**
     * The order of keys here fixes the indexes that selectName returns, and the when branches in
     * fromJson rely on them, so reordering one without the other swaps fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "formattedPrice", "price", "formattedIntroductoryPrice", "introductoryPrice", "currencyId", "name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "price")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "formattedIntroductoryPrice")

    @Volatile
    private var constructorRef: Constructor<SdkProductDetails>? = null

    override fun fromJson(reader: JsonReader): SdkProductDetails? {
        var id: String? = null
        var formattedPrice: String? = null
        var price: Double? = null
        var formattedIntroductoryPrice: String? = null
        var introductoryPrice: Double? = null
        var currencyId: String? = null
        var name: String? = null
        // A set bit i in mask means property i takes its default, so starting at -1 marks every
        // property as defaulted until it is seen.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their value, and a repeated key
            // overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for id fails at once, while an absent id is only caught after the
                // loop by missingProperty.
                0 ->
                    id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "id",
                            "id", reader
                        )

                1 ->
                    formattedPrice = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "formattedPrice", "formattedPrice", reader
                        )

                2 -> {
                    price = doubleAdapter.fromJson(reader)
                }

                3 -> {
                    formattedIntroductoryPrice = nullableStringAdapter.fromJson(reader)
                }

                4 -> {
                    introductoryPrice = doubleAdapter.fromJson(reader)
                }

                5 -> {
                    currencyId = nullableStringAdapter.fromJson(reader)
                }

                6 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // clear the default bit of "name" so the primary constructor can be used
                    mask = mask and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // When name was read, mask is exactly 0xffffffbf and the primary constructor receives it
        // directly. For example, JSON without name leaves mask at -1, so the else branch passes -1
        // to the constructor that takes a mask, and its set bit 0x40 makes name fall back to null.
        return if (mask == 0xffffffbf.toInt()) {
            SdkProductDetails(
                id ?: throw Util.missingProperty("id", "id", reader),
                formattedPrice
                    ?: throw Util.missingProperty(
                        "formattedPrice",
                        "formattedPrice", reader
                    ),
                price,
                formattedIntroductoryPrice,
                introductoryPrice,
                currencyId,
                name
            )
        } else {
            // The parameter list mirrors the seven properties, then the int mask, then the marker
            // type. If it does not match, getDeclaredConstructor throws NoSuchMethodException.
            val localConstructor = constructorRef ?: SdkProductDetails::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Double::class.javaObjectType, String::class.java,
                Double::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                formattedPrice
                    ?: throw Util.missingProperty("formattedPrice", "formattedPrice", reader),
                price,
                formattedIntroductoryPrice,
                introductoryPrice,
                currencyId,
                name,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SdkProductDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every key that fromJson matches, in the same order as options.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("formattedPrice")
        stringAdapter.toJson(writer, value_.formattedPrice)
        writer.name("price")
        doubleAdapter.toJson(writer, value_.price)
        writer.name("formattedIntroductoryPrice")
        nullableStringAdapter.toJson(writer, value_.formattedIntroductoryPrice)
        writer.name("introductoryPrice")
        doubleAdapter.toJson(writer, value_.introductoryPrice)
        writer.name("currencyId")
        nullableStringAdapter.toJson(writer, value_.currencyId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    /**
     * Capacity 39 equals the built length: 21 characters for the prefix with its parenthesis, 17
     * for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("SdkProductDetails").append(')')
    }
}
