/*
 * Exposes the FunNetworks subscription bundle flag through the Billing interface.
 */
package com.ixtenix.funnetworks.felis

import com.ixtenix.felis.legacy.Billing
import com.ixtenix.funnetworks.FunNetworks

internal class FelisBilling : Billing {

    override fun isSubscriptionBundleEnabled(): Boolean {
        return FunNetworks.isSubscriptionBundleEnabled()
    }
}
