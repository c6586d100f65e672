/*
 * Reads and writes InAppProductDetails as a JSON object with id, type, price and currencyId.
 * Reading takes the fields in any order and skips unknown names; id and type must be present and
 * non-null, while price and currencyId stay null when absent or null. type goes through Moshi's
 * enum adapter, so it travels as the constant's name, such as "Subscription".
 */
package com.ixtenix.felis.billing.core.domain

import com.ixtenix.felis.billing.api.InAppProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Adapter Moshi finds by name for the @JsonClass InAppProductDetails (no code generation runs).
 */
internal class InAppProductDetailsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InAppProductDetails>() {
    /**
     * The position of each name here is the branch number in fromJson's when, so the two must
     * change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "price", "currencyId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * A type string that matches no InAppProduct.Type constant makes this adapter throw, which
     * fails the whole read.
     */
    private val typeAdapter: JsonAdapter<InAppProduct.Type> =
        moshi.adapter(InAppProduct.Type::class.java, emptySet(), "type")

    /**
     * The boxed Double type is used so that a JSON null price reads as null instead of failing.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "price")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "currencyId")

    override fun toString(): String = "GeneratedJsonAdapter(InAppProductDetails)"

    override fun fromJson(reader: JsonReader): InAppProductDetails {
        var id: String? = null
        var type: InAppProduct.Type? = null
        var price: Double? = null
        var currencyId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 marks a name outside options; its value is skipped whole, nested objects
            // included.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // A JSON null for type fails here at once; a missing type is only caught after the
                // loop.
                1 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> price = nullableDoubleAdapter.fromJson(reader)
                3 -> currencyId = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // For example, {"id":"p1","type":"Consumable"} gives price = null and currencyId = null,
        // while {"id":"p1"} throws missingProperty for type.
        return InAppProductDetails(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            price = price,
            currencyId = currencyId,
        )
    }

    /**
     * All four names are always written in constructor order; a null value is refused.
     */
    override fun toJson(writer: JsonWriter, value: InAppProductDetails?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("price")
        nullableDoubleAdapter.toJson(writer, value.price)
        writer.name("currencyId")
        nullableStringAdapter.toJson(writer, value.currencyId)
        writer.endObject()
    }
}
