package tracker

import android.content.Context
import event.AnalyticsEvent

/** Stores analytics events and sends them to the analytics backend. */
interface AnalyticsTracker {
    /** Whether the analytics config lists [groupId] as active. */
    fun isGroupActive(groupId: String): Boolean

    /** Sends every stored event now, without waiting for a full batch. */
    fun sendImmediate()

    /** Stores [event] only when its group is active (or it is to be sent immediately). */
    fun logEventIfActive(event: AnalyticsEvent)

    /** Stores [event] whatever its group. */
    fun logEvent(event: AnalyticsEvent)

    /** Writes what is pending to storage. */
    fun flush()

    fun load(arg: Context)
}
