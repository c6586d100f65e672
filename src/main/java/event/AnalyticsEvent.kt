package event

/**
 * One analytics event: its group and id, the data (usually JSON) and how it is to be sent.
 * Events of a group that the analytics config does not list as active are not stored by
 * logEventIfActive, unless [immediateSend] is set.
 */
open class AnalyticsEvent @JvmOverloads constructor(
    val groupId: String,
    val eventId: String,
    val data: String? = null,
    val eventVersion: Int? = null,
    val immediateSend: Boolean = false,
    val analyticsId: String? = null,
    val flushPolicy: Int? = null,
    val hashKey: String? = null,
    val timeStamp: Long = System.currentTimeMillis(),
    val dataHash: String? = null,
    val currentRowId: Long? = null,
    val customParam: String? = null,
    val extraFlag: Boolean = false,
) {
    override fun toString(): String = "AnalyticsEvent($groupId/$eventId, data=$data)"
}
