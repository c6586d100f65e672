/*
 * Buffers analytics events in a repository and uploads them in batches. Each incoming event is
 * wrapped with app version, session, network and device details on the single coroutine scope. It
 * is then stored, and the store triggers an upload attempt. Uploads are also triggered when the
 * application lifecycle starts, when the network becomes available and on sendImmediate. Group
 * activity comes from a config value observed through LiveData, with a blocking config load as
 * fallback before the first value arrives. Uploads are serialized by a mutex and repeat after each
 * success until the stored count falls below the batch threshold.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import environment.EnvironmentInfo
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.session.Session
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import network.NetworkException
import org.slf4j.MarkerFactory
import tracker.AnalyticsTracker
import repository.EventRepository
import connection.NetworkType
import reporting.Analytics
import reporting.TrackingSource
import appstate.ApplicationState
import logging.Logger2
import analyticsconfig.AnalyticsConfig
import event.AnalyticsEvent

class O7AnalyticsTracker(
    applicationState: ApplicationState,
    private val repository: EventRepository,
    private val config: Config,
    private val environmentInfo: EnvironmentInfo,
    private val connectivityObserver: ConnectivityObserver,
    private val session: Session,
    private val singleScope: CoroutineScope,
) : AnalyticsTracker, DefaultLifecycleObserver,
    ConnectivityObserver.OnNetworkAvailableListener, Session.SessionListener {

    internal var o7AnalyticsConfigLiveData =
        config.liveData {
            it.getAnalyticsConfig()
        }

    private var o7AnalyticsConfig: AnalyticsConfig? = null
    /**
     * Serializes send so only one upload runs at a time; a coroutine Mutex is not reentrant, which
     * is why send calls itself only after unlocking.
     */
    private val mutex = Mutex()

    init {
        // The callbacks onStart and onStop add and remove the network and session listeners.
        applicationState.lifecycle.addObserver(this)
        // Keeps the cached config in step with the LiveData; until the first value arrives it is
        // null and isGroupActive returns false.
        o7AnalyticsConfigLiveData.observeForever { o7AnalyticsConfig = it }
    }

    override fun onStop(owner: LifecycleOwner) {
        connectivityObserver.removeOnNetworkAvailableListener(this)
        session.removeListener(this)
    }

    override fun onNetworkAvailable() {
        singleScope.launch {
            send()
        }
    }


    override fun onStart(owner: LifecycleOwner) {
        session.addListener(this)
        connectivityObserver.addOnNetworkAvailableListener(this)

        // Starting the lifecycle also tries an upload, so events stored while stopped can go out
        // once the listeners are attached again.
        singleScope.launch {
            send()
        }
    }

    /**
     * A null config or a null activeGroups list counts as inactive.
     */
    override fun isGroupActive(groupId: String): Boolean = o7AnalyticsConfig?.activeGroups?.contains(groupId) ?: false

    // Before the config has been observed, it is loaded on the spot
    private fun isGroupActiveBlocking(groupId: String): Boolean =
        if (o7AnalyticsConfig != null) isGroupActive(groupId)
        else runBlocking { config.getAnalyticsConfig()?.activeGroups?.contains(groupId) ?: false }

    override fun sendImmediate() {
        singleScope.launch {
            // If marking fails, the exception is swallowed and no send is attempted.
            runCatching { repository.markForImmediateSend() }
                .onSuccess {
                    send()
                }
        }
    }

    override fun logEventIfActive(event: AnalyticsEvent) {
        singleScope.launch {
            // Events flagged immediateSend skip the group check; others are stored only if their
            // group is active.
            if (event.immediateSend || isGroupActiveBlocking(event.groupId)) storeEvent(event)
        }
    }

    override fun logEvent(event: AnalyticsEvent) {
        singleScope.launch {
            storeEvent(event)
        }
    }

    /**
     * Runs on the caller's thread, not on singleScope.
     */
    override fun flush() {
        repository.flush()
    }

    override fun load(arg: Context) {
    }

    private suspend fun storeEvent(analyticsEvent: AnalyticsEvent) {
        // This is only a warning: the event is still stored, since logEvent reaches here without
        // any group check.
        if (!analyticsEvent.immediateSend && !isGroupActive(analyticsEvent.groupId)) {
            Logger2.get().warn(MarkerFactory.getMarker("O7Analytics"), "Logging disabled event: $analyticsEvent")
        }

        val event = createO7Event(analyticsEvent)

        // Data longer than 512 * 1024 characters is not stored
        if ((event.data?.length ?: 0) > 524288) {
            val message = "Event data length exceeded limit"
            Analytics.report(
                message,
                mapOf(
                    "groupId" to event.groupId,
                    "eventId" to event.eventId,
                    "dataSize" to (analyticsEvent.data?.length ?: -1),
                ),
                TrackingSource.Error,
            )
            Logger2.get().error("$message: ${event.groupId} ${event.eventId} ${analyticsEvent.data?.length}")
            // Oversized events are dropped without being inserted, and no send is triggered.
            return
        }
        // A failed insert is swallowed. send runs only after a successful insert, and even then it
        // returns early if the batch threshold is not met.
        runCatching {
            repository.insertEvent(event)
        }.onSuccess {
            send()
        }
    }

    private suspend fun createO7Event(event: AnalyticsEvent): O7AnalyticsEvent {
        val groupId = event.groupId
        val eventId = event.eventId
        val eventVersion = event.eventVersion
        // logAll is the inverse of immediateSend.
        val logAll = !event.immediateSend
        val analyticsId = event.analyticsId
        val flushPolicy = event.flushPolicy
        val data = event.data
        val hashKey = event.hashKey
        val timeStamp = event.timeStamp
        val dataHash = event.dataHash
        val rowId = event.currentRowId
        val customParam = event.customParam
        // The project id is read from config on each call rather than from the cached observed
        // value.
        val projectId = config.getAnalyticsConfig()?.projectId
        val version = environmentInfo.getAppVersion()
        val sessionID = session.getId()
        val type =
            when (connectivityObserver.getNetworkType()) {
                // Network codes: 0 when no network type is reported, 1 for mobile, 2 for Wi-Fi.
                null -> 0
                NetworkType.MOBILE -> 1
                NetworkType.WIFI -> 2
            }
        val apiLevel = environmentInfo.getDeviceInfo().getApiLevel()
        val extraFlag = event.extraFlag

        return O7AnalyticsEvent(
            groupId = groupId,
            eventId = eventId,
            eventVersion = eventVersion,
            hashKey = hashKey,
            timeStamp = timeStamp,
            dataHash = dataHash,
            currentRowId = rowId,
            customParam = customParam,
            data = data,
            projectId = projectId,
            analyticsId = analyticsId,
            appVersion = version,
            sessionId = sessionID,
            flushPolicy = flushPolicy,
            networkType = type,
            apiLevel = apiLevel,
            logAll = logAll,
            extraFlag = extraFlag,
        )
    }

    internal suspend fun send() {
        // Declared outside the try so the finally block can see whether any batch went out.
        val sent = Ref.BooleanRef()

        try {
            mutex.lock()
            // Returning here still runs the finally block, which unlocks the mutex; sent stays
            // false, so no further send follows.
            if (!connectivityObserver.isConnected()) return
            environmentInfo.getUid() ?: return

            // Events wait for a batch of 10 unless batching is turned off
            val minBatchSize =
                run {
                    val config = config.getAnalyticsConfig()
                    // A missing config keeps the default of 10; only an explicit batchingEnabled
                    // of false lowers it to 1.
                    if (config != null && !config.batchingEnabled) {
                        return@run 1
                    }
                    10
                }

            val batchSize = repository.getEventCount()

            // For example, with 4 stored events and batching on, nothing is sent unless some event
            // is marked for immediate send; in that case even 1 event goes out.
            if (batchSize < minBatchSize && !repository.hasImmediateEvents()) return

            // At most 500 events per request; the batch is halved after each failure
            val size = batchSize.coerceAtMost(500)
            val batchSizeRef = Ref.IntRef()
            batchSizeRef.element = size

            // If every attempt fails, 37 stored events give tries of 37, 18, 9, 4, 2 and 1, and
            // the loop ends at 0 having sent nothing.
            while (batchSizeRef.element > 0) {
                // Stops the loop right after the first successful batch.
                if (sent.element) break
                runCatching {
                    repository.sendEvents(batchSizeRef.element)
                }
                    .onSuccess {
                        sent.element = true
                    }
                    .onFailure { throwable ->
                        val message = "Unable to send events to BE"
                        // Network exceptions are only logged; any other failure is also reported
                        // together with its batch size.
                        if (throwable !is NetworkException) {
                            Analytics.report(
                                message,
                                mapOf("batchSize" to batchSizeRef.element),
                                TrackingSource.Error,
                            )
                            Analytics.reportException(throwable)
                        }
                        Logger2.get().error(
                            "$message: batch size ${batchSizeRef.element}; cause $throwable",
                        )
                        batchSizeRef.element /= 2
                    }
            }
        } catch (e: Exception) {
            // Errors while sending are ignored
        } finally {
            mutex.unlock()
            // After a successful batch, send runs again once the mutex is released, to drain the
            // remaining events. The recursion stops when the count drops below the threshold, a
            // precondition fails, or every batch size fails.
            if (sent.element) send()
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
