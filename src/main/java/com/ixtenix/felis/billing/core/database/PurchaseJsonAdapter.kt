/*
 * Reads and writes Purchase as a flat JSON object under its six property names. fromJson scans the
 * object in any order and keeps each known field in a nullable local, skipping unknown names. It
 * builds the Purchase only after the object is closed. orderId alone may be missing or null; each
 * of the other five must appear with a non-null value, or the read throws. toJson writes the six
 * names in constructor order.
 */
package com.ixtenix.felis.billing.core.database

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Adapter Moshi finds by name for the @JsonClass Purchase (no code generation runs).
 */
internal class PurchaseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Purchase>() {
    /**
     * selectName returns the index of the matched name in this list, so the when branches 0 to 5
     * in fromJson depend on this exact order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "productId", "orderId", "purchaseTime", "purchaseData", "signature")

    /**
     * One String adapter serves all four non-null string fields; the "id" passed here only labels
     * the adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "orderId")

    /**
     * The primitive long type is asked for, so purchaseTime is read as a plain JSON number.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "purchaseTime")

    override fun toString(): String = "GeneratedJsonAdapter(Purchase)"

    /**
     * Each local starts as null, so after the loop null means the name never appeared; an explicit
     * JSON null is rejected inside the loop instead.
     */
    override fun fromJson(reader: JsonReader): Purchase {
        var id: String? = null
        var productId: String? = null
        var orderId: String? = null
        var purchaseTime: Long? = null
        var purchaseData: String? = null
        var signature: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A name not in options gives -1; that name and its whole value are skipped, so extra
            // fields do not fail the read.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit null for a required field fails here, at the value's position,
                // rather than after the whole object has been read.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> productId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("productId", "productId", reader)
                // orderId ends as null both when its value is JSON null and when the name is
                // missing.
                2 -> orderId = nullableStringAdapter.fromJson(reader)
                3 -> purchaseTime = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("purchaseTime", "purchaseTime", reader)
                4 -> purchaseData = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("purchaseData", "purchaseData", reader)
                5 -> signature = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("signature", "signature", reader)
            }
        }
        reader.endObject()
        // Required fields are checked in constructor order, so the first missing one is the one
        // reported; for example, {"id":"t","productId":"p"} fails on purchaseTime.
        return Purchase(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
            orderId = orderId,
            purchaseTime = purchaseTime ?: throw Util.missingProperty("purchaseTime", "purchaseTime", reader),
            purchaseData = purchaseData ?: throw Util.missingProperty("purchaseData", "purchaseData", reader),
            signature = signature ?: throw Util.missingProperty("signature", "signature", reader),
        )
    }

    /**
     * Unlike reading, writing has no optional fields: every property is written, and a null
     * Purchase is refused.
     */
    override fun toJson(writer: JsonWriter, value: Purchase?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("productId")
        stringAdapter.toJson(writer, value.productId)
        writer.name("orderId")
        // Only orderId can be null here; whether its name is then written depends on the writer's
        // serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.orderId)
        writer.name("purchaseTime")
        longAdapter.toJson(writer, value.purchaseTime)
        writer.name("purchaseData")
        stringAdapter.toJson(writer, value.purchaseData)
        writer.name("signature")
        stringAdapter.toJson(writer, value.signature)
        writer.endObject()
    }
}
