/*
 * Bound Android service that creates a UidAccountAuthenticator in onCreate and returns its binder
 * to every client in onBind.
 */
package com.ixtenix.felis.core.info.uid.auth

import android.app.Service
import android.content.Intent
import android.os.IBinder
import accounts.UidAccountAuthenticator

class AuthenticatorService : Service() {
    lateinit var authenticator: UidAccountAuthenticator

    override fun onCreate() {
        super.onCreate()

        this.authenticator = UidAccountAuthenticator(this)
    }

    override fun onBind(intent: Intent): IBinder? {
        // onCreate always runs before onBind, so the lateinit field is already set here.
        return authenticator.iBinder
    }
}
