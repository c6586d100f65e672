package environment

import android.content.Context
import android.os.Build

/** Facts about the device. */
class DeviceInfo(val context: Context) {
    fun getApiLevel(): Int = Build.VERSION.SDK_INT

    fun getModel(): String = Build.MODEL
}
