/*
 * Enumerates build flavors and answers which one is current: currentFlavor resolves to GOOGLE by a
 * case-insensitive name match, so isCurrentFlavorGoogle returns true and the other checks return
 * false.
 */
package com.ixtenix.gingersbirthday.data.models

enum class Flavor {
    GOOGLE, AMAZON, BEMOBI, GHUAWEI;

    companion object {
        @JvmStatic
        fun isCurrentFlavorBemobi(): Boolean = currentFlavor == BEMOBI

        @JvmStatic
        fun isCurrentFlavorGoogle(): Boolean = currentFlavor == GOOGLE

        @JvmStatic
        fun isCurrentFlavorAmazon(): Boolean = currentFlavor == AMAZON

        @JvmStatic
        fun isCurrentFlavorHUAWEI(): Boolean = currentFlavor == GHUAWEI

        private val currentFlavor: Flavor
            get() = values().first {
                it.name.equals("google", ignoreCase = true)
            }
    }

}
