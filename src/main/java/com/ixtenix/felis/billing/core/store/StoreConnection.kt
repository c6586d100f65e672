package com.ixtenix.felis.billing.core.store

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The store's billing client, connected on first use and again after the store service drops the
 * connection.
 */
public class StoreConnection(context: Context) {
    private val client: BillingClient = BillingClient.newBuilder(context).build()
    private val mutex = Mutex()

    /**
     * Returns the client once it is connected.
     * @throws BillingException When the store refuses the connection.
     */
    public suspend fun client(): BillingClient = mutex.withLock {
        if (!client.isReady) {
            suspendCancellableCoroutine { continuation ->
                client.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        if (!continuation.isActive) return
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            continuation.resume(Unit)
                        } else {
                            continuation.resumeWithException(BillingException(billingResult))
                        }
                    }

                    // isReady turns false then, so the next call connects again.
                    override fun onBillingServiceDisconnected() = Unit
                })
            }
        }
        client
    }
}
