package util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object ProcessInfo {

    /** The name of this process, or null when the platform does not tell it. */
    @JvmStatic
    fun processName(context: Context): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                .runningAppProcesses
                ?.firstOrNull { it.pid == Process.myPid() }
                ?.processName
        }

    /** True in a process other than the app's main one (whose name is the package name). */
    @JvmStatic
    fun isSecondaryProcess(context: Context): Boolean {
        val name = processName(context) ?: return false
        return name != context.packageName
    }
}
