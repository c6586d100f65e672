/*
 * Initializes the billing component at startup: it declares no dependencies, runs
 * FelisBilling.setup with the context, and returns FelisBilling.
 */
package com.ixtenix.felis.billing.api

import android.content.Context

import startup.ComponentInitializer

import common.Dependencies

import billing.FelisBilling

class FelisBillingInitializer : ComponentInitializer {
    override fun dependencies() = Dependencies.NONE

    override fun create(context: Context) = FelisBilling.apply {
        setup(context)
    }
}
