package de

/** Kind of an inventory that serves interstitials (looked up with [ce.InventoryRegistry.find]). */
interface InterstitialPolicy
