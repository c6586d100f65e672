package com.ixtenix.felis.billing.api

/**
 * A product of the app's catalogue, named by its store id.
 *
 * @param id Id of the product in the store.
 * @param type How the product is sold.
 */
public data class InAppProduct(
    val id: String,
    val type: Type,
) {
    public enum class Type {
        /** Bought again and again; each purchase is used up. */
        Consumable,

        /** Bought once and owned for good. */
        NonConsumable,

        /** Renewed by the store until cancelled. */
        Subscription,
    }
}
