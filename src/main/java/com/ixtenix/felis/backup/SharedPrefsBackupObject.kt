/*
 * Pairs a required originName with a nullable list of preferenceKeys; neither has a default value.
 */
package com.ixtenix.felis.backup

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SharedPrefsBackupObject(
    val originName: String,
    val preferenceKeys: List<String>?
)
