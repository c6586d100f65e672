package com.ixtenix.felis.billing.core.domain

import g10.d0_2
import g10.n0_2
import g10.q_2
import g10.v_2
import g10.x_2

import h10.e_2

import java.lang.reflect.Constructor

internal class SdkProductDetailsJsonAdapter(
    moshi: n0_2
) : q_2<SdkProductDetails>() {
    /**
     * The position of each name here is the index matched in fromJson, so reordering these names
     * means reordering the when branches too.
     */
    private val options: v_2 = v_2.a("id", "formattedPrice", "price", "formattedIntroductoryPrice", "introductoryPrice", "currencyId", "name")

    private val stringAdapter: q_2<String> = moshi.b(String::class.java, emptySet(), "id")

    /**
     * Both price fields share this nullable adapter, so a JSON null gives a null Double rather
     * than an error.
     */
    private val doubleAdapter: q_2<Double?> = moshi.b(Double::class.javaObjectType, emptySet(), "price")

    private val nullableStringAdapter: q_2<String?> = moshi.b(String::class.java, emptySet(), "formattedIntroductoryPrice")

    /**
     * Cached defaults constructor. Volatile lets other threads see a lookup made by one thread,
     * and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SdkProductDetails>? = null

    override fun fromJson(reader: x_2): SdkProductDetails? {
        var id: String? = null
        var formattedPrice: String? = null
        var price: Double? = null
        var formattedIntroductoryPrice: String? = null
        var introductoryPrice: Double? = null
        var currencyId: String? = null
        var name: String? = null
        // Bit 6 stands for name, the seventh parameter. All bits start set, meaning every
        // defaulted value is still missing.
        var mask = -1
        reader.k()
        while (reader.p()) {
            when (reader.e0(options)) {
                -1 -> {
                    reader.i0()
                    reader.k0()
                }

                // A JSON null for a required key throws here, while a key that is absent throws
                // only after the object closes.
                0 ->
                    id = stringAdapter.fromJson(reader)
                        ?: throw e_2.l(
                            "id",
                            "id", reader
                        )

                1 ->
                    formattedPrice = stringAdapter.fromJson(reader)
                        ?: throw e_2.l(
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
        reader.n()
        // 0xffffffbf is -1 with bit 6 cleared (-1 and not 0x40 = -65), so equality means name was
        // read and the primary constructor needs no defaults.
        return if (mask == 0xffffffbf.toInt()) {
            SdkProductDetails(
                id ?: throw e_2.f("id", "id", reader),
                formattedPrice
                    ?: throw e_2.f(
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
            // The Int parameter carries the mask and the last argument is passed as null, matching
            // the defaults constructor signature.
            val localConstructor = constructorRef ?: SdkProductDetails::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Double::class.javaObjectType, String::class.java,
                Double::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType, e_2.c
            ).also { constructorRef = it }
            localConstructor.newInstance(
                id ?: throw e_2.f("id", "id", reader),
                formattedPrice
                    ?: throw e_2.f("formattedPrice", "formattedPrice", reader),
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

    override fun toJson(writer: d0_2, value_: SdkProductDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.k()
        writer.r("id")
        stringAdapter.toJson(writer, value_.id)
        writer.r("formattedPrice")
        stringAdapter.toJson(writer, value_.formattedPrice)
        writer.r("price")
        doubleAdapter.toJson(writer, value_.price)
        writer.r("formattedIntroductoryPrice")
        nullableStringAdapter.toJson(writer, value_.formattedIntroductoryPrice)
        writer.r("introductoryPrice")
        doubleAdapter.toJson(writer, value_.introductoryPrice)
        writer.r("currencyId")
        nullableStringAdapter.toJson(writer, value_.currencyId)
        writer.r("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.o()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("SdkProductDetails").append(')')
    }
}
