package com.ixtenix.felis.core.networking.connectivity

import connection.NetworkType

/** Tells whether the device is online and calls listeners when a network comes or goes. */
interface ConnectivityObserver {
    fun isConnected(): Boolean

    /** The kind of the network in use, or null when there is none (or it is neither kind). */
    fun getNetworkType(): NetworkType?

    fun addOnNetworkAvailableListener(listener: OnNetworkAvailableListener)

    fun removeOnNetworkAvailableListener(listener: OnNetworkAvailableListener)

    interface OnNetworkAvailableListener {
        fun onNetworkAvailable()

        /** Called when the network in use is lost; most listeners only wait for the next one. */
        fun onNetworkLost() {}
    }
}
