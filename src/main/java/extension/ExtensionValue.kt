package extension

import com.squareup.moshi.JsonClass

/**
 * One value of a provider's request extension: any JSON value (string, number, boolean, list,
 * object or null).
 */
@JsonClass(generateAdapter = true)
data class ExtensionValue(val value: Any?)
