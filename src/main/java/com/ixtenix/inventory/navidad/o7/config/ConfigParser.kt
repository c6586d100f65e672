package com.ixtenix.inventory.navidad.o7.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import okio.buffer
import okio.source
import services.InventoryConfigProvider
import java.io.InputStream
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Reads the downloaded Navidad config and keeps the last one read. As the engine's
 * [InventoryConfigProvider] it answers what ad selection uses, so a parsed config counts from the
 * next load on; a stream that fails to parse leaves the current config as it was.
 */
class ConfigParser(moshi: Moshi = MOSHI) : InventoryConfigProvider {
    private val adapter = NavidadInventoryConfigJsonAdapter(moshi)

    @Volatile
    private var current: NavidadInventoryConfig? = null
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    /**
     * Parses [stream] (the whole answer) and makes it the current config, then tells the listeners
     * that a config arrived; throws on no or bad JSON.
     */
    fun parse(stream: InputStream?) {
        requireNotNull(stream) { "No config in the answer" }
        current = adapter.fromJson(JsonReader.of(stream.source().buffer()))
        listeners.forEach { it() }
    }

    /** [listener] runs after each config that arrives (on the thread that parsed it). */
    fun addConfigListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    override fun currentConfig(): NavidadInventoryConfig? = current

    private companion object {
        val MOSHI: Moshi = Moshi.Builder()
            .add(Duration::class.java, SecondsDurationAdapter.nullSafe())
            .add(AdUnit::class.java, AdUnitJsonAdapter)
            .build()
    }
}

/** Intervals are whole seconds in the JSON. */
private object SecondsDurationAdapter : JsonAdapter<Duration>() {
    override fun fromJson(reader: JsonReader): Duration = reader.nextInt().seconds

    override fun toJson(writer: JsonWriter, value: Duration?) {
        writer.value(requireNotNull(value).inWholeSeconds)
    }
}

/**
 * An ad unit as `{"adUnitId": .., "networks": [..], "loadTimeoutSeconds": .., "extras": {..}}`; the
 * timeout and the extras (string values) may be left out.
 */
private object AdUnitJsonAdapter : JsonAdapter<AdUnit>() {
    private val options = JsonReader.Options.of("adUnitId", "networks", "loadTimeoutSeconds", "extras")

    override fun fromJson(reader: JsonReader): AdUnit {
        var adUnitId: String? = null
        var networks: List<String>? = null
        var loadTimeoutSeconds: Int? = null
        val extras = LinkedHashMap<String, String>()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> adUnitId = reader.nextString()
                1 -> networks = buildList {
                    reader.beginArray()
                    while (reader.hasNext()) add(reader.nextString())
                    reader.endArray()
                }
                2 -> loadTimeoutSeconds = reader.nextInt()
                3 -> {
                    reader.beginObject()
                    while (reader.hasNext()) extras[reader.nextName()] = reader.nextString()
                    reader.endObject()
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val id = adUnitId ?: throw Util.missingProperty("adUnitId", "adUnitId", reader)
        val names = networks ?: throw Util.missingProperty("networks", "networks", reader)
        return if (loadTimeoutSeconds == null) AdUnit(id, names, extras = extras) else AdUnit(id, names, loadTimeoutSeconds, extras)
    }

    override fun toJson(writer: JsonWriter, value: AdUnit?) {
        val adUnit = requireNotNull(value)
        writer.beginObject()
        writer.name("adUnitId").value(adUnit.adUnitId)
        writer.name("networks").beginArray()
        adUnit.networks.forEach { writer.value(it) }
        writer.endArray()
        writer.name("loadTimeoutSeconds").value(adUnit.loadTimeoutSeconds.toLong())
        writer.name("extras").beginObject()
        adUnit.extras.forEach { (name, value) -> writer.name(name).value(value) }
        writer.endObject()
        writer.endObject()
    }
}
