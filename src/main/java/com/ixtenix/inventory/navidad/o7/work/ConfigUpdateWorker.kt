/*
 * Runs a one-off background job that fetches the config with a GET request and passes the response
 * stream to the config parser. Both the networking service and the parser come from
 * NavidadComponentHolder. The companion schedules this job as unique work that needs a connected
 * network, so at most one request is pending at a time.
 */
package com.ixtenix.inventory.navidad.o7.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import core.HttpMethod
import di.NavidadComponentHolder
import java.util.concurrent.TimeUnit
import kotlin.time.Duration

internal class ConfigUpdateWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    private val path = "/rest/nC/v1"
    private val appId = "YOUR_APP_ID"
    private val headers = mapOf(
        "Accept" to "application/json",
        "Content-Type" to "application/json"
    )

    override suspend fun doWork(): Result {
        return try {
            val component = NavidadComponentHolder.instance
            val stream = component.networkingService.get().fetch(HttpMethod.GET, path,
                headers = headers,
                appId = appId
            )
            // use closes the stream once parsing ends, including when parse throws.
            stream.use {
                component.configParser.get().parse(it)
            }
            Result.success()
        } catch (t: Throwable) {
            NavidadComponentHolder.instance.logger.get().debug(t.toString())
            Result.failure()
        }
    }

    companion object {
        fun enqueue(workManager: WorkManager, delay: Duration) {
            val workRequest = OneTimeWorkRequestBuilder<ConfigUpdateWorker>().apply {
                setConstraints(
                    Constraints(requiredNetworkType = NetworkType.CONNECTED)
                )
                // The delay is cut to whole milliseconds, so 1.5 ms becomes 1 ms.
                setInitialDelay(delay.inWholeMilliseconds, TimeUnit.MILLISECONDS)
                addTag(UNIQUE_WORK_NAME)
            }.build()
            // REPLACE cancels any pending request under the same name, so the delay from the
            // latest call is the one that applies.
            workManager.beginUniqueWork(UNIQUE_WORK_NAME, ExistingWorkPolicy.REPLACE, workRequest).enqueue()
        }
    }
}

private const val UNIQUE_WORK_NAME = "NAVIDAD_CONFIG_UNIQUE"
