/*
 * Reports a Bluetooth device choice to the engine as a JSON array that holds one object with name
 * and address, or is empty when there is no device. startScanning is the entry point. Because
 * isSupported is false, it reports null at once; otherwise it would check, in a main-thread
 * coroutine, that Bluetooth is enabled before scanning. A chosen device arrives through onEvent as
 * an activity result, and onPause cancels a running scan. The scanInProgress and scanCanceled
 * flags are shared by scanForDevices, cancelScanning and onPause.
 */
package com.ixtenix.system.feature.bluetooth

import android.app.Activity
import android.bluetooth.le.ScanResult
import androidx.annotation.RequiresApi
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import bluetooth.BluetoothDeviceInfo
import com.ixtenix.system.feature.SystemFeature
import com.ixtenix.talkingfriends.event.ActivityResult
import com.ixtenix.talkingfriends.event.EventListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.ixtenix.funnetworks.util.Logger
import org.json.JSONArray
import org.json.JSONObject

class BluetoothSystemFeature internal constructor() : SystemFeature, EventListener, DefaultLifecycleObserver {
    /**
     * Set to true by scanForDevices and never cleared in this class; cancelScanning and onPause
     * act only while it is true.
     */
    private var scanInProgress = false
    /**
     * Cleared at each scanForDevices call and set by cancelScanning, so a cancelled scan is not
     * cancelled and reported again.
     */
    private var scanCanceled = false
    override val isSupported: Boolean
        get() = false
    
    override fun onCreate(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {
        Logger.debug("BluetoothSystemFeature", "onPause - scanInProgress:" + this.scanInProgress + " - scanCanceled:" + this.scanCanceled)
        // Example: a scan starts and the app pauses twice. The first pause cancels and reports
        // null; the second finds scanCanceled true and does nothing.
        if (this.scanInProgress && !this.scanCanceled) {
            cancelScanning()
            notifyEngine(null)
        }
    }

    override fun onStop(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    @RequiresApi(26)
    fun startScanning(serviceUuid: String?) {
        Logger.debug("BluetoothSystemFeature", "startScanning")
        if (!isSupported) {
            notifyEngine(null)
            return
        }
        // The launched job is not kept, so nothing here can cancel the enable check or the scan.
        MainScope().launch {
            if (ensureBluetoothEnabled()) {
                scanForDevices(serviceUuid)
            }
        }
    }

    // Bluetooth is never reported as enabled here
    private suspend fun ensureBluetoothEnabled(): Boolean = false

    private fun scanForDevices(serviceUuid: String?) {
        Logger.debug("BluetoothSystemFeature", "scanForDevices")
        // Clearing the flag first lets a scan that was cancelled earlier be cancelled and reported
        // again.
        this.scanCanceled = false
        if (!this.scanInProgress) {
            this.scanInProgress = true
            // No scanner is available to start the scan with
            throw NullPointerException()
        }
        Logger.debug("BluetoothSystemFeature", "scan already in progress")
        throw NullPointerException()
    }

    fun cancelScanning() {
        Logger.debug("BluetoothSystemFeature", "cancelScanning")
        if (this.scanInProgress) {
            this.scanCanceled = true
        }
    }

    override fun onEvent(eventId: Int, eventData: Any?) {
        // Any other event is ignored; for this one eventData must be an ActivityResult, or the cast
        // throws.
        if (-9 != eventId) {
            return
        }
        val activityResult = eventData as ActivityResult
        val requestCode = activityResult.requestCode
        val resultCode = activityResult.resultCode
        val intent = activityResult.data
        // Activity results with any other request code are dropped without reporting anything.
        if (193501 != requestCode) {
            return
        }
        // A device is reported only for result code RESULT_OK with a device extra; everything else
        // reports null.
        val deviceInfo: BluetoothDeviceInfo? = if (Activity.RESULT_OK == resultCode) {
            intent?.getParcelableExtra<ScanResult>("android.companion.extra.DEVICE")?.device?.let {
                BluetoothDeviceInfo(it.name, it.address)
            }
        } else null
        Logger.debug("BluetoothSystemFeature", "onActivityResult - device: " + deviceInfo?.name)
        notifyEngine(deviceInfo)
    }

    private fun notifyEngine(bluetoothDeviceInfo: BluetoothDeviceInfo?) {
        // toJson runs twice, once for the log text and once below, and each call builds a new
        // string.
        Logger.debug("BluetoothSystemFeature", "notifyEngine: " + toJson(bluetoothDeviceInfo))
        toJson(bluetoothDeviceInfo)
        // There is no receiver to deliver the message to
        throw NullPointerException()
    }

    private fun toJson(deviceInfo: BluetoothDeviceInfo?): String {
        // Example: a device with name N and address A gives [{"name":"N","address":"A"}], and null
        // gives [].
        val json = JSONArray()
        // Any exception inside is swallowed. The object is added to the array only after both puts
        // succeed, so a failure returns [].
        runCatching {
            if (deviceInfo != null) {
                val jsonObject = JSONObject()
                jsonObject.put("name", deviceInfo.name)
                jsonObject.put("address", deviceInfo.address)
                json.put(jsonObject)
            }
        }
        return json.toString()
    }
}
