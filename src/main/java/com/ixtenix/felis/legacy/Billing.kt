package com.ixtenix.felis.legacy

/** The app's billing state as felis reads it. */
interface Billing {
    fun isSubscriptionBundleEnabled(): Boolean
}
