// Stand-in for the user-support SDK (help centre and support messages); only the members this
// project calls. There is no support server here: the help screen only tells the user that support
// cannot be reached, and no support info (so no new message) ever arrives.
package com.ixtenix.funnetworks.usersupport

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.ixtenix.felis.navigation.FelisNavigation
import com.ixtenix.funnetworks.NativeDialogStateChangedCallback

class UserSupportController(
    private val activity: Activity,
    private val callback: NativeDialogStateChangedCallback,
    @Suppress("UNUSED_PARAMETER") navigation: FelisNavigation,
) {
    /** What the support server knows of this user; blocking. Null: no server answers. */
    val support: Support?
        get() = null

    /** The help screen can be opened. */
    val isAvailable: Boolean
        get() = true

    fun showCenter() = showHelpScreen()

    fun showPendingMessage() = showHelpScreen()

    private fun showHelpScreen() {
        callback.onNativeDialogOpened()
        AlertDialog.Builder(activity)
            .setTitle("Help & Support")
            .setMessage("Support cannot be reached right now.")
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { callback.onNativeDialogClosed() }
            .show()
    }

    class Support(val isNewMessagePending: Boolean)

    companion object {
        private const val PREFS = "userSupport"
        private const val KEY_MESSAGE_PENDING = "messagePending"

        @JvmStatic
        fun isMessagePending(context: Context): Boolean =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_MESSAGE_PENDING, false)

        @JvmStatic
        fun setMessagePending(context: Context, pending: Boolean) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_MESSAGE_PENDING, pending).apply()
        }
    }
}
