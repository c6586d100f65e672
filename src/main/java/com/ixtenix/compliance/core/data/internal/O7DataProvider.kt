package com.ixtenix.compliance.core.data.internal

/** Ids the host app knows about its user, reported with a completed collection. */
fun interface O7DataProvider {
    /** The Firebase installation id, or null when the app has none. */
    fun getFirebaseId(): String?
}
