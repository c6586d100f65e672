/*
 * Defines the contract that every ad adapter implements. An adapter is given an activity and a
 * banner position, loads a request while reporting to a listener, and exposes its readiness,
 * price, timeout and network details.
 */
package com.ixtenix.inventory.navidad.core.adapters

import android.app.Activity
import request.AdRequest
import info.AdInfo
import result.AdResult
import listener.AdListener
import format.AdFormat

interface AdAdapter {
    var listener: AdListener?
    val placements: ArrayList<*>

    fun attachActivity(activity: Activity)
    /**
     * Does nothing by default, so adapters that need no suspending setup can skip it.
     */
    suspend fun initialize(activity: Activity) {}
    fun setBannerPosition(bannerPosition: Int)
    fun reset()
    fun load(request: AdRequest, activity: Activity, listener: AdListener?)
    fun destroy()
    fun createResult(listener: AdListener?): AdResult

    fun getNetworkName(): String
    fun getAdFormat(): AdFormat
    fun getAdInfos(): List<AdInfo>

    /**
     * Defaults to an empty map for adapters that supply no callback parameters.
     */
    fun getCallbackParameters(): Map<String, String> {
        return emptyMap()
    }

    fun isReady(): Boolean
    fun getTimeoutMillis(): Long
    fun getAdapterVersion(): String
    fun getPrice(): Double
}
