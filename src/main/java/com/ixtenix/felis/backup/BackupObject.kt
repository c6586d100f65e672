/*
 * Holds an optional file entry and an optional shared-preferences entry, each defaulting to null.
 */
package com.ixtenix.felis.backup

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BackupObject(
    val localFile: FileBackupObject? = null,
    val sharedPreferences: SharedPrefsBackupObject? = null
)
