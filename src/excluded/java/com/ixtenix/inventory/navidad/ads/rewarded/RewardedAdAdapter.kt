/*
 * Makes rewarded adapters full-page adapters without adding members of their own.
 */
package com.ixtenix.inventory.navidad.ads.rewarded

import fullpage.FullpageAdAdapter

interface RewardedAdAdapter : FullpageAdAdapter {
}
