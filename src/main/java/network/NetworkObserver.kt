/*
 * Tells registered listeners when the device goes from offline to online and back. onAppStart
 * calls registerReceiver, which first reads the current state into connected. From API 24 it then
 * registers one default-network callback for the object's lifetime; below API 24 it replaces any
 * earlier broadcast receiver. Both paths feed update, which compares the new state with the stored
 * one, so listeners hear only changes. isConnected and getNetworkType ask the ConnectivityManager
 * directly instead of reading the stored flag.
 */
package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import appstart.AppObserver
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import connection.NetworkType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches the device's connectivity from app start on: a default-network callback from API 24,
 * the connectivity broadcast below it.
 */
@Suppress("DEPRECATION")
class NetworkObserver(private val context: Context, val scope: CoroutineScope) : ConnectivityObserver, AppObserver {

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Copy-on-write lets update iterate while a listener adds or removes itself from its own
     * callback, and addIfAbsent keeps one listener from being told twice.
     */
    private val listeners = CopyOnWriteArrayList<ConnectivityObserver.OnNetworkAvailableListener>()
    /**
     * Guards the API 24+ path, so repeated registerReceiver calls register the callback once.
     */
    private var callbackRegistered = false
    private var receiver: BroadcastReceiver? = null

    /**
     * Written from network callbacks, which may run off the thread registerReceiver used, and read
     * by the next update.
     */
    @Volatile
    private var connected = false

    override fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true

    /**
     * Returns null with no active network, when it is not connected, or for types other than wifi,
     * ethernet and mobile; ethernet is reported as WIFI.
     */
    override fun getNetworkType(): NetworkType? {
        val info = connectivityManager.activeNetworkInfo ?: return null
        if (!info.isConnected) return null
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET -> NetworkType.WIFI
            ConnectivityManager.TYPE_MOBILE -> NetworkType.MOBILE
            else -> null
        }
    }

    override fun addOnNetworkAvailableListener(listener: ConnectivityObserver.OnNetworkAvailableListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeOnNetworkAvailableListener(listener: ConnectivityObserver.OnNetworkAvailableListener) {
        listeners.remove(listener)
    }

    override suspend fun onAppStart() {
        registerReceiver()
    }

    /** Starts watching; below API 24 the broadcast receiver is registered anew. */
    suspend fun registerReceiver() = withContext(Dispatchers.Main) {
        // Seeding here means that if the device is already online, the first onAvailable leaves
        // listeners unnotified.
        connected = isConnected()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!callbackRegistered) {
                connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) = update(true)

                    // The state is read again rather than assumed false, so losing one network
                    // while another is active notifies nobody.
                    override fun onLost(network: Network) = update(isConnected())
                })
                callbackRegistered = true
            }
        } else {
            // Dropping the old receiver keeps repeated calls from stacking receivers that would
            // each notify listeners.
            receiver?.let { context.unregisterReceiver(it) }
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) = update(isConnected())
            }.also { context.registerReceiver(it, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)) }
        }
    }

    /**
     * Example: connected false and nowConnected true gives onNetworkAvailable; the same value
     * twice gives nothing.
     */
    private fun update(nowConnected: Boolean) {
        val was = connected
        connected = nowConnected
        when {
            nowConnected && !was -> listeners.forEach { it.onNetworkAvailable() }
            !nowConnected && was -> listeners.forEach { it.onNetworkLost() }
        }
    }
}
