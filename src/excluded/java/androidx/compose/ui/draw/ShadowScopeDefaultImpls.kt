package androidx.compose.ui.draw

import shadow.ShadowConversions
import shadow.ShadowDensity

import geometry.PixelRect

import units.DimensionRect

/**
 * Thin static forwarders to ShadowConversions with the density passed through untouched. Nothing
 * is checked or adjusted here, so any edge-case handling lives entirely in the called conversion.
 */
public object ShadowScopeDefaultImpls {
	@Deprecated("")
	@JvmStatic
	public fun roundToPx__R2X_6o(density: ShadowDensity, length: Long): Int  {
		return ShadowConversions.roundToPx(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun roundToPx_0680j_4(density: ShadowDensity, dp: Float): Int  {
		return ShadowConversions.roundToPx(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDp_GaN1DYA(density: ShadowDensity, length: Long): Float  {
		return ShadowConversions.toDp(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDp_u2uoSUM(density: ShadowDensity, px: Float): Float  {
		return ShadowConversions.toDp(density, px)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDp_u2uoSUM_2(density: ShadowDensity, px: Int): Float  {
		return ShadowConversions.toDp(density, px)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDpSize_k_rfVVM(density: ShadowDensity, size: Long): Long  {
		return ShadowConversions.toDpSize(density, size)
	}

	@Deprecated("")
	@JvmStatic
	public fun toPx__R2X_6o(density: ShadowDensity, length: Long): Float  {
		return ShadowConversions.toPx(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun toPx_0680j_4(density: ShadowDensity, dp: Float): Float  {
		return ShadowConversions.toPx(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toRect(density: ShadowDensity, size: DimensionRect): PixelRect  {
		return ShadowConversions.toRect(density, size)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSize_XkaWNTQ(density: ShadowDensity, size: Long): Long  {
		return ShadowConversions.toSize(density, size)
	}

	/**
	 * The Int and Float pixel overloads both map to toSpFromPx, and the dp overload maps to
	 * toSpFromDp. Swapping the targets would treat pixels as dp or the reverse.
	 */
	@Deprecated("")
	@JvmStatic
	public fun toSp_kPz2Gy4_2(density: ShadowDensity, px: Int): Long  {
		return ShadowConversions.toSpFromPx(density, px)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSp_0xMU5do(density: ShadowDensity, dp: Float): Long  {
		return ShadowConversions.toSpFromDp(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSp_kPz2Gy4(density: ShadowDensity, px: Float): Long  {
		return ShadowConversions.toSpFromPx(density, px)
	}
}
