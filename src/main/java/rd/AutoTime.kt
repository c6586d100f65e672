package rd

import android.content.Context
import android.provider.Settings

/** Whether the device takes its time from the network. */
object AutoTime {
    @JvmStatic
    fun isEnabled(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME, 0) == 1
}
