package reboot

/**
 * An alarm that has to survive a reboot: the broadcast [action] to send at [triggerAtMillis]
 * (wall-clock time), under [requestCode], with [extras].
 */
data class RebootTask(
    val action: String,
    val triggerAtMillis: Long,
    val requestCode: Int,
    val extras: Map<String, Any?> = emptyMap(),
)
