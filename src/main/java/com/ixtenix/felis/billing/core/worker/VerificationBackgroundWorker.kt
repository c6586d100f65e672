/*
 * Verifies a stored purchase inside a WorkManager job and schedules those jobs.
 * enqueueVerification serializes the product details and the purchase to JSON, puts them in the
 * work input with the restore flag, and enqueues a one-time request that needs a network
 * connection. Before enqueuing, it cancels any earlier job tagged for the same purchase. When the
 * job runs, verifyPurchase reads the details and flag back and passes them to the verifier from
 * the billing component. It reports the outcome as a "purchaseValid" boolean in the output data.
 * Both cancelling and enqueuing hold WorkManagerHelper.lock.
 */
package com.ixtenix.felis.billing.core.worker

import android.content.Context

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import billingdi.BillingComponent
import billingdi.BillingComponentImpl

import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl

import dagger.internal.Preconditions

import json.JsonParser
import json.JsonParserImpl

import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.math.max

import workhelper.InvalidInputException
import workhelper.WorkManagerHelper

class VerificationBackgroundWorker(context: Context, workerParams: WorkerParameters) :
    BackgroundWorker(context, workerParams) {
    override val tag: String = "VerificationBackgroundWorker"

    /**
     * Returns output data whose only entry is "purchaseValid", copied from the verifier's result.
     */
    override suspend fun verifyPurchase(component: BillingComponent, purchase: Purchase): Data {
        // A missing "productDetails" key and JSON that parses to null both surface as
        // InvalidInputException; exceptions of other types from fromJson pass through unchanged.
        val details =
            try {
                val jsonParser = (component as BillingComponentImpl).coreComponent.jsonParser()
                Preconditions.checkNotNullFromComponent(jsonParser)
                val json = inputData.getString("productDetails")
                    ?: throw IllegalStateException("Missing argument: ARG_PRODUCT_DETAILS")
                (jsonParser as JsonParserImpl).fromJson(InAppProductDetails::class.java, json)
                    ?: throw IllegalStateException("Invalid IapProductDetails json: '$json'")
            } catch (e: IllegalStateException) {
                throw InvalidInputException(e.message ?: "Invalid input", e)
            }

        // Jobs whose input lacks the flag are treated as not restored from history.
        val restoredFromHistory = inputData.getBoolean("restoreFromHistory", false)
        val verifier = (component as BillingComponentImpl).purchaseVerifierProvider.get()
        // runAttemptCount is WorkManager's retry counter, 0 on the first run, so the verifier can
        // tell retries apart.
        val verificationResult = verifier.verify(
            details, purchase,
            restoredFromHistory, runAttemptCount
        )
        return workDataOf("purchaseValid" to (verificationResult as PurchaseVerificationDataImpl).isValid)
    }

    companion object {
        /**
         * The tag must match the one enqueueVerification adds; for purchase id 42 both build
         * "verification_42".
         */
        fun cancelByPurchase(context: Context, purchase: Purchase) {
            val tag = "verification_" + purchase.id
            synchronized(WorkManagerHelper.lock) {
                WorkManager.getInstance(context).cancelAllWorkByTag(tag)
            }
        }

        fun enqueueVerification(
            context: Context,
            jsonParser: JsonParser,
            productDetails: InAppProductDetails,
            purchase: Purchase,
            restoreFromHistory: Boolean
        ): UUID {
            // Any pending verification for this purchase is cancelled first, so one purchase never
            // has two queued jobs.
            cancelByPurchase(context, purchase)
            val jsonParserImpl = jsonParser as JsonParserImpl
            val inputData = workDataOf(
                "productDetails" to jsonParserImpl.toJson(InAppProductDetails::class.java, productDetails),
                "purchase" to jsonParserImpl.toJson(Purchase::class.java, purchase),
                "restoreFromHistory" to restoreFromHistory
            )
            val tag = "verification_" + purchase.id
            // All verifications share the unique name "verification", so APPEND_OR_REPLACE chains
            // a new request after unfinished ones, making them run one at a time; a failed or
            // cancelled chain is replaced instead.
            val existingWorkPolicy = ExistingWorkPolicy.APPEND_OR_REPLACE
            return synchronized(WorkManagerHelper.lock) {
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
                // The initial delay is max(11000, 10000) = 11000 ms, so a job waits at least 11
                // seconds and then also needs a connected network.
                val workRequest =
                    OneTimeWorkRequest.Builder(VerificationBackgroundWorker::class.java)
                        .setConstraints(constraints)
                        .setInitialDelay(max(11000L, 10000L), TimeUnit.MILLISECONDS)
                        .setInputData(inputData)
                        .addTag(tag)
                        .build()

                WorkManager.getInstance(context).enqueueUniqueWork(
                    "verification",
                    existingWorkPolicy,
                    workRequest
                )

                // The request id is returned so callers can follow this job's state in
                // WorkManager.
                workRequest.id
            }
        }
    }
}
