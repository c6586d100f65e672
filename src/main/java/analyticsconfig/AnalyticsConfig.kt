package analyticsconfig

/**
 * The analytics part of the remote config: which event groups are collected, the project they
 * are reported under, whether events wait for a full batch, and the address they are posted to.
 */
data class AnalyticsConfig(
    val activeGroups: Set<String>,
    val projectId: String?,
    val batchingEnabled: Boolean,
    val url: String,
)
