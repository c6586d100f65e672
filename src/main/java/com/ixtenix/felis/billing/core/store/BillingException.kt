package com.ixtenix.felis.billing.core.store

import com.android.billingclient.api.BillingResult

/**
 * The store answered a billing request with an error.
 */
public class BillingException(
    public val responseCode: Int,
    message: String,
) : Exception(message) {
    public constructor(result: BillingResult) :
        this(result.responseCode, "Billing response ${result.responseCode}: ${result.debugMessage}")
}
