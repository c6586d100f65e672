package com.ixtenix.inventory.renderer.plugins.om

/**
 * Open Measurement settings of one ad: whether an OM session is wanted, and the partner name and
 * version it is reported under.
 */
class OMSettings(
	val enabled: Boolean = false,
	val partnerName: String = "",
	val version: String = ""
) {
	fun isOmRequired(): Boolean = enabled

	fun getOmPartnerName(): String = partnerName

	fun getOmSdkVersion(): String = version
}
