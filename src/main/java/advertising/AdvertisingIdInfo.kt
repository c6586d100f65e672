package advertising

/**
 * The device's advertising id and whether the user asked to limit ad tracking (then the id must
 * not be used for interest-based ads).
 */
data class AdvertisingIdInfo(
    val id: String?,
    val isLimitAdTrackingEnabled: Boolean,
)
