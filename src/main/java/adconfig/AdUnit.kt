package adconfig

/**
 * One ad unit of the engine's config: [networks] in the order they are tried, each load attempt
 * waiting at most [loadTimeoutSeconds]; [extras] are the networks' settings for the unit (e.g. a
 * network's publisher id).
 */
class AdUnit @JvmOverloads constructor(
    val adUnitId: String,
    val networks: List<String>,
    val loadTimeoutSeconds: Int = 30,
    val extras: Map<String, String> = emptyMap(),
)
