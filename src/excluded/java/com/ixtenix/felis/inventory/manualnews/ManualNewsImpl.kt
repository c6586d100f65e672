/*
 * Adapts a ManualNewsProvider to the ManualNewsInventory contract on top of
 * FullScreenInventoryBase. It reports itself as always available, with a zero delay and interval,
 * and subscribes only to new-session events. Show and load requests are forwarded to `provider`
 * when it is non-null, and return null otherwise.
 */
package com.ixtenix.felis.inventory.manualnews

import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import com.ixtenix.felis.inventory.FullScreenInventoryCallback
import inventoryapi.ManualNewsInventory
import newsprovider.ManualNewsProvider
import inventorycore.ManualNewsCallback
import inventorycore.SessionEvent

internal class ManualNewsImpl :
    ManualNewsInventory,
    FullScreenInventoryBase<ManualNewsCallback, ManualNewsProvider>() {

    /**
     * Reads always give 0, and the setter discards any assigned value.
     */
    override var delay: Long
        get() = 0L
        set(value) {}
    override val minInterval: Long?
        get() = 0L
    override val sessionEvents: Set<SessionEvent> = setOf(SessionEvent.OnNewSession)

    override fun isAvailable(): Boolean = true

    /**
     * On every new session, the scene is switched to CrossPromo before any manual news is shown.
     */
    override fun Session.onNewSession() {
        getSession().setScene(Session.Scene.CrossPromo)
    }

    override fun ManualNewsProvider.showManualNews(
        activity: Activity?,
        callback: ManualNewsCallback
    ): Unit? {
        return provider?.showManualNews(activity, callback)
    }

    override fun ManualNewsProvider.loadManualNews(
        activity: Activity?,
        callback: FullScreenInventoryCallback
    ): Unit? {
        return provider?.loadManualNews(activity, callback)
    }
}
