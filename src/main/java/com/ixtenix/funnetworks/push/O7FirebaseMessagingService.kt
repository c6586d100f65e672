/*
 * Handles push messages and token refreshes from Firebase Cloud Messaging. For a message, it reads
 * the grid config and drops the push when visibility is Backend or All. Otherwise it copies the
 * data payload into an Intent's extras and passes that Intent to PushRegistry to show. For a new
 * token, it stores the token and resends it with an FCM prefix only if an earlier token was marked
 * as sent.
 */
package com.ixtenix.funnetworks.push

import android.content.Intent
import bg.PushSettings
import bg.readGridConfig
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import eg.PushRegistry
import com.ixtenix.funnetworks.util.Logger
import kotlinx.coroutines.runBlocking
import wc.GridVisibility

open class O7FirebaseMessagingService : FirebaseMessagingService() {

    final override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        Logger.debug(TAG, "onMessageReceived")

        // Check if grid allows pushes
        val settings = PushSettings(null)
        // runBlocking holds this callback's thread until the suspending read finishes, and a null
        // config lets the push through.
        val gridConfig = runBlocking { settings.readGridConfig() }
        if (gridConfig?.visibility == GridVisibility.Backend ||
                gridConfig?.visibility == GridVisibility.All) {
            Logger.warning(TAG, "Not showing push notification - turned off in grid")
            return
        }

        val intent = Intent()
        message.data.forEach {
            intent.putExtra(it.key, it.value)
        }
        PushRegistry.show(applicationContext, intent, false)
    }

    final override fun onNewToken(token: String) {
        super.onNewToken(token)
        Logger.debug(TAG, "Refreshed token: %s", token)
        PushRegistry.saveToken(baseContext, token)
        // If no earlier token was marked as sent, the new token is only stored and nothing is sent
        // here.
        if (PushRegistry.isTokenSent(baseContext)) {
            Logger.debug(TAG, "Refreshed token sent to BE: %s", token)
            PushRegistry.sendToken(baseContext, "FCM|" + token)
        }
    }

    companion object {
        private val TAG: String = "PushHandler"
    }
}
