/*
 * Reads and writes NavidadInventoryConfig as a JSON object with six short keys, and hands each
 * value to a delegate adapter taken from Moshi at construction. fromJson notes in a bit mask which
 * keys appeared. When all six appeared, it calls the primary constructor directly. Otherwise it
 * calls the Kotlin default-argument constructor, which it finds by reflection once and then
 * caches, so missing fields take their declared defaults. toJson writes all six keys in a fixed
 * order.
 */
package com.ixtenix.inventory.navidad.o7.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.time.Duration

internal class NavidadInventoryConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NavidadInventoryConfig>() {
    /**
     * The order here sets the indices that selectName returns, so cases 0 to 5 in fromJson and the
     * mask bits 0x1 to 0x20 depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "eTEs",
        "eDFE",
        "nFCRE",
        "rFIS",
        "rTIS",
        "aUs",
    )

    private val eventTrackingEidsAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(
            List::class.java,
            String::class.java,
        ),
        emptySet(),
        "eventTrackingEids",
    )

    /**
     * Both boolean keys share this adapter, and its result is stored without a null check.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "eventDataFieldEnabled",
    )

    private val durationAdapter: JsonAdapter<Duration?> = moshi.adapter(
        Duration::class.java,
        emptySet(),
        "configRefreshInterval",
    )

    private val adUnitListAdapter = moshi.adapter<List<AdUnit>>(
        Types.newParameterizedType(
            List::class.java,
            AdUnit::class.java,
        ),
        emptySet(),
        "serializedConfigAdUnits",
    )

    /**
     * Caches the default-argument constructor. It is volatile so a lookup on one thread is seen by
     * others, and a race only repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<NavidadInventoryConfig>? = null

    override fun fromJson(reader: JsonReader): NavidadInventoryConfig {
        var eventTrackingEids: List<String>? = null
        var eventDataFieldEnabled: Boolean? = null
        var nfcreEnabled: Boolean? = null
        var configRefreshInterval: Duration? = null
        var rtisRefreshInterval: Duration? = null
        var serializedConfigAdUnits: List<AdUnit>? = null
        // Starts with every bit set and each key read clears its own bit, so any set bit in the
        // low six marks a field absent from the JSON.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra keys never fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // Unlike the boolean and duration keys, an explicit JSON null here fails with
                    // unexpectedNull instead of being stored.
                    eventTrackingEids = eventTrackingEidsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("eventTrackingEids", "eTEs", reader)
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    eventDataFieldEnabled = booleanAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    nfcreEnabled = booleanAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    configRefreshInterval = durationAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    rtisRefreshInterval = durationAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    serializedConfigAdUnits = adUnitListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("serializedConfigAdUnits", "aUs", reader)
                    mask = mask and 0x20.inv()
                }
            }
        }
        reader.endObject()

        val constructor = constructorRef

        // 0xFFFFFFC0 has the low six bits clear, which means all six keys were read. For example,
        // if only eTEs and aUs arrive, the mask is 0xFFFFFFDE, so the else branch runs with bits
        // 0x2 through 0x10 still set.
        if (mask == 0xFFFFFFC0.toInt()) {
            return NavidadInventoryConfig(
                eventTrackingEids as List<String>,
                eventDataFieldEnabled,
                nfcreEnabled,
                configRefreshInterval,
                rtisRefreshInterval,
                serializedConfigAdUnits as List<AdUnit>,
            )
        } else {
            // The parameter types match the constructor Kotlin generates for default arguments:
            // the six fields, an int mask and a marker.
            val ctor = constructor ?: NavidadInventoryConfig::class.java.getDeclaredConstructor(
                List::class.java,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Duration::class.java,
                Duration::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also {
                constructorRef = it
            }

            // Absent fields are passed as null, and the constructor replaces each one whose mask
            // bit is set with its default. The trailing null fills the marker parameter.
            return ctor.newInstance(
                eventTrackingEids,
                eventDataFieldEnabled,
                nfcreEnabled,
                configRefreshInterval,
                rtisRefreshInterval,
                serializedConfigAdUnits,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: NavidadInventoryConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written under the same key fromJson reads, so output can be parsed back
        // by this adapter.
        writer.beginObject()
        writer.name("eTEs")
        eventTrackingEidsAdapter.toJson(writer, value.eventTrackingEids)
        writer.name("eDFE")
        booleanAdapter.toJson(writer, value.eventDataFieldEnabled)
        writer.name("nFCRE")
        booleanAdapter.toJson(writer, value.nfcreEnabled)
        writer.name("rFIS")
        durationAdapter.toJson(writer, value.configRefreshInterval)
        writer.name("rTIS")
        durationAdapter.toJson(writer, value.rtisRefreshInterval)
        writer.name("aUs")
        adUnitListAdapter.toJson(writer, value.serializedConfigAdUnits)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(NavidadInventoryConfig)"
}
