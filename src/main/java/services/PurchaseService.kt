/*
 * Keeps a paying-user flag in the settings preferences and logs a purchase analytics event whose
 * data is the product id as JSON.
 */
package services

import config.Settings
import event.AnalyticsEvent
import org.json.JSONObject
import tracker.AnalyticsTracker

/** Remembers whether the user has ever bought something and reports each purchase. */
class PurchaseService(private val settings: Settings, private val eventTracker: AnalyticsTracker) {

    val isPayingUser: Boolean
        get() = settings.preferences.getBoolean(KEY_PAYING_USER, false)

    fun onPurchase(productId: String) {
        // The flag is only ever set to true here, so a single purchase marks the user as paying
        // for good; apply() saves without blocking.
        settings.preferences.edit().putBoolean(KEY_PAYING_USER, true).apply()
        eventTracker.logEvent(
            AnalyticsEvent("purchase", "completed", JSONObject().put("productId", productId).toString(), immediateSend = true)
        )
    }

    companion object {
        const val KEY_PAYING_USER = "purchase.payingUser"
    }
}
