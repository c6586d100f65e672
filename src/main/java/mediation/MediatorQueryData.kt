package mediation

import com.squareup.moshi.JsonClass

/**
 * Query values a mediator is sent with for one ad unit type, kept as the JSON object read from
 * the config.
 */
@JsonClass(generateAdapter = true)
data class MediatorQueryData(val values: Map<String, Any?>)
