package workhelper

/** Serialises the enqueue and cancel steps that workers take on WorkManager's unique work. */
object WorkManagerHelper {
    @JvmField
    val lock = Any()
}
