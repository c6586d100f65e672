package bluetooth

/**
 * A Bluetooth device found by a scan: its advertised name (if any) and hardware address.
 */
data class BluetoothDeviceInfo(val name: String?, val address: String)
