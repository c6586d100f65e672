package com.ixtenix.inventory.api.core

/** Ad format an external ad provider serves. */
enum class AdTypes {
    BANNER,
    INTERSTITIAL,
    REWARDED,
    NATIVE,
    SPLASH
}
