package tracking

/**
 * How stored analytics events are sent: the events stored up to the [immediateCount]-th (by
 * their running number) go out at once, without waiting for a full batch. The policy is one row,
 * under [id].
 */
data class TrackingPolicy(val immediateCount: Int, val id: Int = 0)
