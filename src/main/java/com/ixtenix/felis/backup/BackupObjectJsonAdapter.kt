/*
 * Reads and writes BackupObject as a JSON object with localFile and sharedPreferences keys,
 * handing each value to the Moshi adapter for its nested type. fromJson tracks which keys appeared
 * in a bitmask. When both keys appear, it calls the primary constructor. Otherwise it looks up the
 * Kotlin default-argument constructor once by reflection, caches it, and passes the mask so that
 * absent keys take their defaults.
 */
package com.ixtenix.felis.backup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BackupObjectJsonAdapter(moshi: Moshi) : JsonAdapter<BackupObject>() {
    /**
     * Index 0 is localFile and index 1 is sharedPreferences, and the when in fromJson depends on
     * this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("localFile", "sharedPreferences")

    private val nullableFileBackupObjectAdapter: JsonAdapter<FileBackupObject?> =
        moshi.adapter(FileBackupObject::class.java, emptySet(), "localFile")

    private val nullableSharedPrefsBackupObjectAdapter:
            JsonAdapter<SharedPrefsBackupObject?> = moshi.adapter(SharedPrefsBackupObject::class.java,
            emptySet(), "sharedPreferences")

    @Volatile
    private var constructorRef: Constructor<BackupObject>? = null

    override fun fromJson(reader: JsonReader): BackupObject {
        // Every bit starts set. Bit 0 is cleared when localFile is read and bit 1 when
        // sharedPreferences is read, even if the JSON value is null. A bit left set tells the
        // default-argument constructor to use that parameter's default.
        var mask0 = -1
        var localFile: FileBackupObject? = null
        var sharedPreferences: SharedPrefsBackupObject? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Keys not listed in options are dropped together with their values, so
                    // unknown fields do not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    localFile = nullableFileBackupObjectAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    sharedPreferences = nullableSharedPrefsBackupObjectAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        val result: BackupObject
        // Clearing bits 0 and 1 from -1 leaves -4. With only localFile present the mask is -2, so
        // the else branch runs and sharedPreferences gets its null default.
        if (mask0 == -4) {
            // Every property was present, so the primary constructor is enough
            result = BackupObject(localFile, sharedPreferences)
        } else {
            // Missing properties take their defaults through the synthetic constructor
            val localConstructor: Constructor<BackupObject> = this.constructorRef
                ?: BackupObject::class.java.getDeclaredConstructor(
                    FileBackupObject::class.java,
                    SharedPrefsBackupObject::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The trailing null fills the constructor's marker parameter.
            result = localConstructor.newInstance(localFile, sharedPreferences, mask0, null)
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: BackupObject?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("localFile")
        nullableFileBackupObjectAdapter.toJson(writer, value.localFile)
        writer.name("sharedPreferences")
        nullableSharedPrefsBackupObjectAdapter.toJson(writer, value.sharedPreferences)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("BackupObject").append(')')
    }
}
