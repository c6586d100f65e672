/*
 * Reads and writes the JSON object for RtbBodyData.ClientDevice through Moshi, matching eighteen
 * short JSON names to constructor parameters. fromJson reads the object once and keeps each value
 * in a local. For each of the first seventeen names it sees, it clears one bit of mask0. geo is
 * tracked only by whether it ends up non-null. If every tracked name arrived, the data class
 * constructor is called directly; otherwise a reflected defaults constructor is looked up once,
 * kept in constructorCache, and given mask0 so absent parameters take their declared defaults.
 * toJson writes all eighteen names back in a fixed order through the same child adapters.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RtbBodyData_ClientDeviceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbBodyData.ClientDevice>() {

    /**
     * The position of each name fixes the index selectName returns, so name n must match
     * when-branch n and mask bit 1 shl n. Inserting a name in the middle shifts every later branch
     * and bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "ua",
        "os",
        "osv",
        "language",
        "make",
        "model",
        "hwv",
        "h",
        "w",
        "ppi",
        "pxratio",
        "js",
        "ifa",
        "lmt",
        "dnt",
        "devicetype",
        "connectiontype",
        "geo"
    )
    /**
     * One String adapter serves all seven required text fields, just as intAdapter serves the nine
     * required numbers. The trailing string only labels the property for Moshi's messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "ua")
    /**
     * Typed as non-null Int, yet its fromJson can still return null for a JSON null, which is why
     * each numeric branch checks afterwards.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "h")
    /**
     * ifa is the only field read through a nullable adapter, so a JSON null is accepted for it
     * without an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "ifa")
    /**
     * The nested geo object is read and written by whatever adapter Moshi resolves for Geo.
     */
    private val geoAdapter: JsonAdapter<RtbBodyData.ClientDevice.Geo> =
        moshi.adapter(RtbBodyData.ClientDevice.Geo::class.java, emptySet(), "geo")

    /**
     * Volatile, so a constructor found by one thread is seen by others. Two threads that race here
     * may each look it up, and the later write replaces the earlier one with an equal value.
     */
    @Volatile
    private var constructorCache: Constructor<RtbBodyData.ClientDevice>? = null

    override fun fromJson(reader: JsonReader): RtbBodyData.ClientDevice {
        reader.beginObject()
        // Starts with all 32 bits set, and each tracked field that is read clears its own bit, so
        // a bit still set after the loop means that field was absent. With all seventeen tracked
        // fields present, bits 0 to 16 are clear and mask0 equals 0xfffe0000.
        var mask0 = -1//0xffff_ffff
        var userAgent: String? = null
        var os: String? = null
        var osVersion: String? = null
        var language: String? = null
        var make: String? = null
        var model: String? = null
        var hardwareVersion: String? = null
        // Numeric locals start at 0 rather than null. The value only matters when a field is
        // absent, and then its mask bit stays set, so the defaults constructor ignores the 0 and
        // applies the declared default.
        var width: Int? = 0
        var height: Int? = 0
        var ppi: Int? = 0
        var pixelRatio: Int? = 0
        var javascript: Int? = 0
        var advertisingId: String? = null
        var limitedAdTracking: Int? = 0
        var doNotTrack: Int? = 0
        var deviceType: Int? = 0
        var connectionType: Int? = 0
        var geo: RtbBodyData.ClientDevice.Geo? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { // json field doesn't exist in json object
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    userAgent = stringAdapter.fromJson(reader)
                    if (userAgent == null) {
                        // A JSON null for a required field fails at once with the reader's path,
                        // instead of falling back to a default.
                        throw Util.unexpectedNull("ua", "ua", reader)
                    }
                    // Clears bit 0. Each later branch clears bit n with the complement of 1 shl n;
                    // for example, branch 7 uses 0xffffff7f.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    os = stringAdapter.fromJson(reader)
                    if (os == null) {
                        throw Util.unexpectedNull("os", "os", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    osVersion = stringAdapter.fromJson(reader)
                    if (osVersion == null) {
                        throw Util.unexpectedNull("osv", "osv", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    language = stringAdapter.fromJson(reader)
                    if (language == null) {
                        throw Util.unexpectedNull("language", "language", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    make = stringAdapter.fromJson(reader)
                    if (make == null) {
                        throw Util.unexpectedNull("make", "make", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    model = stringAdapter.fromJson(reader)
                    if (model == null) {
                        throw Util.unexpectedNull("model", "model", reader)
                    }
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    hardwareVersion = stringAdapter.fromJson(reader)
                    if (hardwareVersion == null) {
                        throw Util.unexpectedNull("hwv", "hwv", reader)
                    }
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    // The local width holds the value read from "h" and is passed to the h
                    // parameter. Likewise, height carries "w" into w.
                    width = intAdapter.fromJson(reader)
                    if (width == null) {
                        throw Util.unexpectedNull("h", "h", reader)
                    }
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    height = intAdapter.fromJson(reader)
                    if (height == null) {
                        throw Util.unexpectedNull("w", "w", reader)
                    }
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    ppi = intAdapter.fromJson(reader)
                    if (ppi == null) {
                        throw Util.unexpectedNull("ppi", "ppi", reader)
                    }
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    pixelRatio = intAdapter.fromJson(reader)
                    if (pixelRatio == null) {
                        throw Util.unexpectedNull("pxratio", "pxratio", reader)
                    }
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    javascript = intAdapter.fromJson(reader)
                    if (javascript == null) {
                        throw Util.unexpectedNull("js", "js", reader)
                    }
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    // There is no null check, and a JSON null still clears bit 12. The constructor
                    // therefore receives that null rather than applying any default for ifa.
                    advertisingId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    limitedAdTracking = intAdapter.fromJson(reader)
                    if (limitedAdTracking == null) {
                        throw Util.unexpectedNull("lmt", "lmt", reader)
                    }
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    doNotTrack = intAdapter.fromJson(reader)
                    if (doNotTrack == null) {
                        throw Util.unexpectedNull("dnt", "dnt", reader)
                    }
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    deviceType = intAdapter.fromJson(reader)
                    if (deviceType == null) {
                        throw Util.unexpectedNull("devicetype", "devicetype", reader)
                    }
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    connectionType = intAdapter.fromJson(reader)
                    if (connectionType == null) {
                        throw Util.unexpectedNull("connectiontype", "connectiontype", reader)
                    }
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    // geo clears no mask bit. Its presence is checked after the loop through the
                    // null test, so a missing geo fails with missingProperty on either constructor
                    // path.
                    geo = geoAdapter.fromJson(reader)
                    if (geo == null) {
                        throw Util.unexpectedNull("geo", "geo", reader)
                    }
                }
            }
        }
        reader.endObject()
        // This holds only when bits 0 to 16 are all clear, meaning every tracked field arrived. A
        // single missing field such as dnt leaves bit 14 set, giving 0xfffe4000, and takes the
        // reflected path.
        return if (mask0 == 0xfffe0000.toInt()) {
            // These casts cannot fail at this point, because every cast field's branch already
            // rejected null and the mask proves each one was read.
            @Suppress("UNCHECKED_CAST")
            RtbBodyData.ClientDevice(
                ua = userAgent as String,
                os = os as String,
                osv = osVersion as String,
                language = language as String,
                make = make as String,
                model = model as String,
                hwv = hardwareVersion as String,
                h = width as Int,
                w = height as Int,
                ppi = ppi as Int,
                pxratio = pixelRatio as Int,
                js = javascript as Int,
                ifa = advertisingId,
                lmt = limitedAdTracking as Int,
                dnt = doNotTrack as Int,
                devicetype = deviceType as Int,
                connectiontype = connectionType as Int,
                geo = geo ?: throw Util.missingProperty("geo", "geo", reader)
            )
        } else {
            // num of constructor parameters including the default mask parameters
            // (numParams + ((numParams + W - 1) / W)) where W = 32
            val constructor = constructorCache ?: RtbBodyData.ClientDevice::class.java.getDeclaredConstructor(
                /*ua = */String::class.java,
                /*os = */String::class.java,
                /*osv = */String::class.java,
                /*language = */String::class.java,
                /*make = */String::class.java,
                /*model = */String::class.java,
                /*hwv = */String::class.java,
                /*h = */Int::class.javaPrimitiveType!!,
                /*w = */Int::class.javaPrimitiveType!!,
                /*ppi = */Int::class.javaPrimitiveType!!,
                /*pxratio = */Int::class.javaPrimitiveType!!,
                /*js = */Int::class.javaPrimitiveType!!,
                /*ifa = */String::class.java,
                /*lmt = */Int::class.javaPrimitiveType!!,
                /*dnt = */Int::class.javaPrimitiveType!!,
                /*devicetype = */Int::class.javaPrimitiveType!!,
                /*connectiontype = */Int::class.javaPrimitiveType!!,
                /*geo = */RtbBodyData.ClientDevice.Geo::class.java,
                /*mask0 = */Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                // For 18 parameters the formula gives 18 + (18 + 31) / 32 = 19, plus the marker
                // class, which makes the 20 types listed. The lookup only happens on this path, so
                // input that always carries every field never triggers reflection.
                constructorCache = it
            }
            // Checked before newInstance so that a missing geo raises a JSON error naming the
            // property instead of reaching the constructor as null.
            geo ?: throw Util.missingProperty("geo", "geo", reader)
            // Arguments follow the declared parameter order exactly. The set bits of mask0 tell
            // the constructor which slots to replace with defaults, and the trailing null fills
            // the marker parameter. Any exception thrown inside the constructor arrives wrapped in
            // InvocationTargetException.
            constructor.newInstance(
                /*ua*/ userAgent,
                /*os*/ os,
                /*osv*/ osVersion,
                /*language*/ language,
                /*make*/ make,
                /*model*/ model,
                /*hwv*/ hardwareVersion,
                /*h*/ width,
                /*w*/ height,
                /*ppi*/ ppi,
                /*pxratio*/ pixelRatio,
                /*js*/ javascript,
                /*ifa*/ advertisingId,
                /*lmt*/ limitedAdTracking,
                /*dnt*/ doNotTrack,
                /*devicetype*/ deviceType,
                /*connectiontype*/ connectionType,
                /*geo*/ geo,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: RtbBodyData.ClientDevice?) {
        if (value == null) {
            // Callers that need to write a null ClientDevice must wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written in the same order as options, whether or not it had a default. A
        // null ifa is emitted only if the writer is set to serialize nulls; otherwise the writer
        // drops the name.
        writer.beginObject()
        writer.name("ua")
        stringAdapter.toJson(writer, value.ua)
        writer.name("os")
        stringAdapter.toJson(writer, value.os)
        writer.name("osv")
        stringAdapter.toJson(writer, value.osv)
        writer.name("language")
        stringAdapter.toJson(writer, value.language)
        writer.name("make")
        stringAdapter.toJson(writer, value.make)
        writer.name("model")
        stringAdapter.toJson(writer, value.model)
        writer.name("hwv")
        stringAdapter.toJson(writer, value.hwv)
        writer.name("h")
        intAdapter.toJson(writer, value.h)
        writer.name("w")
        intAdapter.toJson(writer, value.w)
        writer.name("ppi")
        intAdapter.toJson(writer, value.ppi)
        writer.name("pxratio")
        intAdapter.toJson(writer, value.pxratio)
        writer.name("js")
        intAdapter.toJson(writer, value.js)
        writer.name("ifa")
        nullableStringAdapter.toJson(writer, value.ifa)
        writer.name("lmt")
        intAdapter.toJson(writer, value.lmt)
        writer.name("dnt")
        intAdapter.toJson(writer, value.dnt)
        writer.name("devicetype")
        intAdapter.toJson(writer, value.devicetype)
        writer.name("connectiontype")
        intAdapter.toJson(writer, value.connectiontype)
        writer.name("geo")
        geoAdapter.toJson(writer, value.geo)
        writer.endObject()
    }

    /**
     * Label returned when the adapter itself is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(RtbBodyData.ClientDevice)"
    }
}
