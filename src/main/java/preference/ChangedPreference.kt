package preference

/**
 * One subject preference a collection set: its collector id and the user's answers ([result] as
 * the page stored it).
 */
data class ChangedPreference(
    val preferenceId: String,
    val result: Map<String, Any>?,
)
