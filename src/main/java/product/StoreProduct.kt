package product

import com.ixtenix.felis.billing.api.InAppProduct

/**
 * A product as the store lists it. The price fields are null when the store gives the product no
 * price (no offer).
 *
 * @param price Price in units of the currency [currencyId].
 */
public data class StoreProduct(
    val id: String,
    val type: InAppProduct.Type,
    val name: String?,
    val formattedPrice: String?,
    val price: Double?,
    val currencyId: String?,
)
