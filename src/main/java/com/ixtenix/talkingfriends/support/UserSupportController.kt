/*
 * Wraps the shared user-support controller for the main screen and keeps a new-message flag,
 * stored through static helpers keyed on mainProxy, in step with it. When the grid download
 * finishes, support info is read off the main thread and its pending state is saved.
 * showMessageIfPending later uses up that flag. Ads are hidden while a native dialog is open and
 * shown again when it closes.
 */
package com.ixtenix.talkingfriends.support

import androidx.lifecycle.lifecycleScope
import com.ixtenix.felis.navigation.FelisNavigation
import com.ixtenix.funnetworks.NativeDialogStateChangedCallback
import com.ixtenix.funnetworks.grid.GridManager
import com.ixtenix.talkingfriends.MainProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.ixtenix.funnetworks.usersupport.UserSupportController as SabretoothUserSupportController

class UserSupportController(private val mainProxy: MainProxy) :
    NativeDialogStateChangedCallback,
    GridManager.OnGridDownloadedCallback {
    private val sabretoothUserSupportController = SabretoothUserSupportController(
        mainProxy,
        this,
        FelisNavigation.getInstance(mainProxy)
    )

    /**
     * Computed once at construction, after the wrapped controller above exists, so it does not
     * follow later changes to the flag.
     */
    val pending = available && SabretoothUserSupportController.isMessagePending(mainProxy)

    override fun onGridDownloaded() {
        mainProxy.lifecycleScope.launch {
            // fetch the user support info on the IO dispatcher
            val support = withContext(Dispatchers.IO) {
                sabretoothUserSupportController.support
            }
            // A null support result counts as no pending message.
            SabretoothUserSupportController.setMessagePending(
                mainProxy,
                support?.isNewMessagePending ?: false
            )
        }
    }

    override fun onNativeDialogOpened() = mainProxy.hideAds()
    override fun onNativeDialogClosed() = mainProxy.showAds()
    val available: Boolean
        get() = sabretoothUserSupportController.isAvailable
    fun showCenter() = sabretoothUserSupportController.showCenter()
    fun showPendingMessage() = sabretoothUserSupportController.showPendingMessage()

    /**
     * Clears the flag right after showing, so the message appears once until the next grid
     * download sets it again.
     */
    fun showMessageIfPending() {
        if (SabretoothUserSupportController.isMessagePending(mainProxy)) {
            sabretoothUserSupportController.showPendingMessage()
            SabretoothUserSupportController.setMessagePending(mainProxy, false)
        }
    }
}
