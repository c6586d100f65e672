package com.ixtenix.compliance.core.data.internal

import advertising.AdvertisingIdInfo
import advertising.AdvertisingIdProvider

import android.content.Context

import androidx.lifecycle.d0_2
import androidx.lifecycle.e_2
import androidx.lifecycle.q_2

import au.z

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext

import listeners.SystemDataListener

import logging.getLogger

import org.slf4j.MarkerFactory

import systemdata.SystemDataProvider

import vt.Job
import vt.c0_2
import vt.launch
import vt.p0_2

/**
 * Keeps the last loaded advertising info and uses a swapped latch so readers can wait for an
 * in-flight load.
 */
internal class SystemDataController(
    private val listener: SystemDataListener,
    private val context: Context,
) : SystemDataProvider, c0_2, e_2 {
    private val advertisingIdProvider = loadServiceWithSingleImplementation<AdvertisingIdProvider>(context)
    private val job = Job()
    private var latch = CountDownLatch(1)

    private var advertisingIdInfo: AdvertisingIdInfo? = null
    private var refreshPending = true

    init {
        d0_2.j.g.a(this)
        refreshAdvertisingIdInfo()
    }

    override suspend fun requireAdvertisingIdInfo(): AdvertisingIdInfo? = vt.b(p0_2.c) {
        // Waits on the latch in place at call time, since a refresh may swap in a new one
        // meanwhile.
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
        // At most one load per pending flag; H sets the flag again and f starts the next load.
        if (refreshPending.not()) return
        refreshPending = false

        // Releases anyone still waiting on the old latch before it is replaced, so no caller waits
        // on a latch nothing will count down.
        latch.countDown()
        latch = CountDownLatch(1)

        launch {
            if (advertisingIdProvider == null) {
                getLogger().info(
                    MarkerFactory.getMarker("Compliance"),
                    "Skip loading advertising ID, implementation is not provided."
                )
            } else {
                advertisingIdInfo = advertisingIdProvider.loadAdvertisingIdInfo(context)

                // With no loaded info, limit-ad-tracking is reported as enabled.
                listener.onLimitAdTrackingChanged(getAdvertisingIdInfo()?.isLimitAdTrackingEnabled ?: true)

                getLogger().debug(
                    MarkerFactory.getMarker("Compliance"), "Advertising info = {}", getAdvertisingIdInfo()
                )
            }

            latch.countDown()
        }
    }

    override fun H(owner: q_2) {
        refreshPending = true
    }

    @Synchronized
    override fun getAdvertisingIdInfo(): AdvertisingIdInfo? = advertisingIdInfo

    override fun f(owner: q_2) {
        refreshAdvertisingIdInfo()
    }

    override fun U(): CoroutineContext = z.a + job
}
