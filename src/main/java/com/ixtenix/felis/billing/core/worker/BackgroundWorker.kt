package com.ixtenix.felis.billing.core.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import billing.BillingMarker
import billing.FelisBilling
import billingdi.BillingComponent
import billingdi.BillingComponentImpl
import com.ixtenix.felis.billing.core.database.Purchase
import com.squareup.moshi.JsonDataException
import java.io.IOException
import kotlinx.coroutines.CancellationException
import logging.Logger2
import workhelper.InvalidInputException

/**
 * Base of the billing workers. Brings up the billing graph in the worker's process, reads the
 * purchase the work is about (input "purchase", JSON) and turns the outcome into WorkManager's
 * result: bad input fails the work for good, any other error has it retried later.
 */
public abstract class BackgroundWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    /** Names the worker in the log. */
    public abstract val tag: String

    /**
     * Verifies [purchase] and returns the work's output.
     * @throws InvalidInputException When the rest of the input is missing or unreadable.
     */
    public abstract suspend fun verifyPurchase(component: BillingComponent, purchase: Purchase): Data

    override suspend fun doWork(): Result =
        try {
            FelisBilling.setup(applicationContext)
            val component = FelisBilling.component()
            Result.success(verifyPurchase(component, readPurchase(component)))
        } catch (e: InvalidInputException) {
            Logger2.get().error(BillingMarker.marker, "$tag: invalid input, the work is dropped", e)
            Result.failure()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger2.get().warn(BillingMarker.marker, "$tag: attempt $runAttemptCount failed, retrying later", e)
            Result.retry()
        }

    private fun readPurchase(component: BillingComponent): Purchase =
        try {
            val jsonParser = (component as BillingComponentImpl).coreComponent.jsonParser()
            val json = inputData.getString("purchase")
                ?: throw IllegalStateException("Missing argument: ARG_PURCHASE")
            jsonParser.fromJson(Purchase::class.java, json)
                ?: throw IllegalStateException("Invalid Purchase json: '$json'")
        } catch (e: IllegalStateException) {
            throw InvalidInputException(e.message ?: "Invalid input", e)
        } catch (e: JsonDataException) {
            throw InvalidInputException(e.message ?: "Invalid input", e)
        } catch (e: IOException) {
            throw InvalidInputException(e.message ?: "Invalid input", e)
        }
}
