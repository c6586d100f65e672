package repository

import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsApi
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsDatabase
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent
import com.ixtenix.felis.core.config.Config
import environment.EnvironmentInfo
import network.NetworkException
import java.io.IOException

/** The stored analytics events and their sending to the analytics backend (address from the config). */
class EventRepository(
    private val database: O7AnalyticsDatabase,
    private val api: O7AnalyticsApi,
    private val config: Config,
    private val environmentInfo: EnvironmentInfo,
) {
    private val dao = database.eventsDao()

    /** Marks every event stored so far for sending at once. */
    suspend fun markForImmediateSend() = dao.setImmediate()

    /** Writes what is pending and releases the database; it reopens on next use. */
    fun flush() = database.close()

    suspend fun insertEvent(event: O7AnalyticsEvent) = dao.insertWithOverflow(event)

    suspend fun getEventCount(): Int = dao.getEventCount()

    suspend fun hasImmediateEvents(): Boolean = dao.hasPendingEvents()

    /**
     * Posts the oldest [batchSize] events and deletes them once the backend has taken them. A
     * failure of the network itself is thrown as [NetworkException].
     */
    suspend fun sendEvents(batchSize: Int) = dao.sendEventsBatch {
        val events = dao.getEvents(batchSize)
        if (events.isNotEmpty()) {
            val url = config.getAnalyticsConfig()?.url ?: throw IllegalStateException("No analytics address configured")
            val params = mapOf("uid" to (environmentInfo.getUid() ?: ""), "appVersion" to environmentInfo.getAppVersion())
            try {
                api.postEvents(url, queryParams = params, events = events).close()
            } catch (e: IOException) {
                throw NetworkException("Posting ${events.size} events failed", e)
            }
        }
        events.map { it.id }
    }
}
