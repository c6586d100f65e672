package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Neither field has a default, so reading fails when either key is missing or null.
 */
@JsonClass(generateAdapter = true)
data class ThirdPartyVendor(
  /**
   * The name of the vendor. E.g. google.com
   */
  @Json(name = "id")
  val id: String,

  /**
   * SanGate vendor specific id.
   */
  @Json(name = "sGId")
  val sanGateId: String,
)
