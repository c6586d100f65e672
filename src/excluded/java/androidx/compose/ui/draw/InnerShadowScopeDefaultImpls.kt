package androidx.compose.ui.draw

import shadow.InnerShadowConversions
import shadow.InnerShadowDensity

import geometry.PixelRect

import units.DimensionRect

/**
 * Every member passes its density and value unchanged to InnerShadowConversions and returns the
 * result. There is no validation, rounding or caching here, so null, zero and overflow behave
 * exactly as in those conversions.
 */
public object InnerShadowScopeDefaultImpls {
	@Deprecated("")
	@JvmStatic
	public fun roundToPx__R2X_6o(density: InnerShadowDensity, length: Long): Int  {
		return InnerShadowConversions.roundToPx(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun roundToPx_0680j_4(density: InnerShadowDensity, dp: Float): Int  {
		return InnerShadowConversions.roundToPx(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDp_GaN1DYA(density: InnerShadowDensity, length: Long): Float  {
		return InnerShadowConversions.toDp(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDp_u2uoSUM(density: InnerShadowDensity, px: Float): Float  {
		return InnerShadowConversions.toDp(density, px)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDp_u2uoSUM_2(density: InnerShadowDensity, px: Int): Float  {
		return InnerShadowConversions.toDp(density, px)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDpSize_k_rfVVM(density: InnerShadowDensity, size: Long): Long  {
		return InnerShadowConversions.toDpSize(density, size)
	}

	@Deprecated("")
	@JvmStatic
	public fun toPx__R2X_6o(density: InnerShadowDensity, length: Long): Float  {
		return InnerShadowConversions.toPx(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun toPx_0680j_4(density: InnerShadowDensity, dp: Float): Float  {
		return InnerShadowConversions.toPx(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toRect(density: InnerShadowDensity, size: DimensionRect): PixelRect  {
		return InnerShadowConversions.toRect(density, size)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSize_XkaWNTQ(density: InnerShadowDensity, size: Long): Long  {
		return InnerShadowConversions.toSize(density, size)
	}

	/**
	 * Both pixel overloads, Int here and Float below, use toSpFromPx. Only the dp overload uses
	 * toSpFromDp, so keep each parameter's unit matched to its target.
	 */
	@Deprecated("")
	@JvmStatic
	public fun toSp_kPz2Gy4_2(density: InnerShadowDensity, px: Int): Long  {
		return InnerShadowConversions.toSpFromPx(density, px)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSp_0xMU5do(density: InnerShadowDensity, dp: Float): Long  {
		return InnerShadowConversions.toSpFromDp(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSp_kPz2Gy4(density: InnerShadowDensity, px: Float): Long  {
		return InnerShadowConversions.toSpFromPx(density, px)
	}
}
