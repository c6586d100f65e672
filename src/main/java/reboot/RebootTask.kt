package reboot

/**
 * An alarm that has to survive a reboot: a broadcast to the app's receiver [receiver] (class name)
 * at [triggerAtMillis] (wall-clock time), under [requestCode], with [extras]; repeated every
 * [intervalMillis] when that is above 0.
 */
data class RebootTask(
    val receiver: String,
    val triggerAtMillis: Long,
    val requestCode: Int,
    val extras: Map<String, Any?> = emptyMap(),
    val intervalMillis: Long = 0,
)
