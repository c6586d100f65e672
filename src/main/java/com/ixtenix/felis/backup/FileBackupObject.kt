/*
 * Pairs a required originName with a nullable renameTo; neither has a default value.
 */
package com.ixtenix.felis.backup

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileBackupObject(
    val originName: String,
    val renameTo: String?
)
