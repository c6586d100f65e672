/*
 * Loads advertising-ID info on a background IO coroutine, keeps it for getAdvertisingIdInfo and
 * tells the listener whether ad tracking is limited. A load runs once from init and again on each
 * process onStart that follows an onStop, because refreshPending gates it. Each load swaps in a
 * fresh CountDownLatch and counts it down when it finishes. requireAdvertisingIdInfo waits on the
 * latch that is current when it is called, so callers can block briefly until the newest load
 * ends.
 */
package com.ixtenix.compliance.core.data.internal

import advertising.AdvertisingIdInfo
import advertising.AdvertisingIdProvider

import android.content.Context

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext

import listeners.SystemDataListener

import logging.Logger2.get as getLogger

import org.slf4j.MarkerFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SystemDataController(
    private val listener: SystemDataListener,
    private val context: Context,
) : SystemDataProvider, CoroutineScope, DefaultLifecycleObserver {
    private val advertisingIdProvider = loadServiceWithSingleImplementation<AdvertisingIdProvider>(context)
    private val job = Job()
    private var latch = CountDownLatch(1)

    @Volatile
    private var advertisingIdInfo: AdvertisingIdInfo? = null
    /**
     * Starts true so that the load started from init runs.
     */
    private var refreshPending = true

    init {
        // If the process is already started, addObserver dispatches onStart at once. That runs the
        // load and clears the flag, so the call below then returns early.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        refreshAdvertisingIdInfo()
    }

    override suspend fun requireAdvertisingIdInfo(): AdvertisingIdInfo? = withContext(Dispatchers.IO) {
        // Captured once so that a refresh swapping the field mid-wait does not change which latch
        // this call waits on. On timeout or interruption the stored value is returned, which may
        // be null or come from an older load.
        val currentLatch = latch
        // Waits up to two seconds for a running refresh, then releases the latch
        try {
            if (!currentLatch.await(2, TimeUnit.SECONDS)) {
                currentLatch.countDown()
            }
        } catch (exception: InterruptedException) {
            getLogger().error(
                MarkerFactory.getMarker("Compliance"),
                "Advertising info interrupted",
                exception
            )
        }
        getLogger().debug(MarkerFactory.getMarker("Compliance"), "Advertising info = {}", getAdvertisingIdInfo())
        getAdvertisingIdInfo()
    }


    fun refreshAdvertisingIdInfo() {
        // At most one load per pending flag; onStop sets the flag again and onStart starts the next load.
        if (refreshPending.not()) return
        refreshPending = false

        // Releases anyone still waiting on the previous load's latch before it is replaced.
        latch.countDown()
        val currentLatch = CountDownLatch(1)
        latch = currentLatch

        launch {
            if (advertisingIdProvider == null) {
                getLogger().info(
                    MarkerFactory.getMarker("Compliance"),
                    "Skip loading advertising ID, implementation is not provided."
                )
            } else {
                advertisingIdInfo = advertisingIdProvider.loadAdvertisingIdInfo(context)

                // A null result is reported as limited tracking.
                listener.onLimitAdTrackingChanged(getAdvertisingIdInfo()?.isLimitAdTrackingEnabled ?: true)

                getLogger().debug(
                    MarkerFactory.getMarker("Compliance"), "Advertising info = {}", getAdvertisingIdInfo()
                )
            }

            // Reached on both branches, so a missing provider does not leave waiters blocked for
            // the full timeout.
            currentLatch.countDown()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        refreshPending = true
    }

    @Synchronized
    override fun getAdvertisingIdInfo(): AdvertisingIdInfo? = advertisingIdInfo

    override fun onStart(owner: LifecycleOwner) {
        refreshAdvertisingIdInfo()
    }

    override val coroutineContext: CoroutineContext get() = Dispatchers.IO + job
}
