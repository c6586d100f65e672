package androidx.compose.ui.draw

import shadow.DropShadowConversions
import shadow.DropShadowDensity

import geometry.PixelRect

import units.DimensionRect

/**
 * Static entry points that forward each call to DropShadowConversions with the same density and
 * argument. Nothing here checks, rounds or caches, so results and edge cases are whatever those
 * conversions return.
 */
public object DropShadowScopeDefaultImpls {
	@Deprecated("")
	@JvmStatic
	public fun roundToPx__R2X_6o(density: DropShadowDensity, length: Long): Int  {
		return DropShadowConversions.roundToPx(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun roundToPx_0680j_4(density: DropShadowDensity, dp: Float): Int  {
		return DropShadowConversions.roundToPx(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDp_GaN1DYA(density: DropShadowDensity, length: Long): Float  {
		return DropShadowConversions.toDp(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDp_u2uoSUM(density: DropShadowDensity, px: Float): Float  {
		return DropShadowConversions.toDp(density, px)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDp_u2uoSUM_2(density: DropShadowDensity, px: Int): Float  {
		return DropShadowConversions.toDp(density, px)
	}

	@Deprecated("")
	@JvmStatic
	public fun toDpSize_k_rfVVM(density: DropShadowDensity, size: Long): Long  {
		return DropShadowConversions.toDpSize(density, size)
	}

	@Deprecated("")
	@JvmStatic
	public fun toPx__R2X_6o(density: DropShadowDensity, length: Long): Float  {
		return DropShadowConversions.toPx(density, length)
	}

	@Deprecated("")
	@JvmStatic
	public fun toPx_0680j_4(density: DropShadowDensity, dp: Float): Float  {
		return DropShadowConversions.toPx(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toRect(density: DropShadowDensity, size: DimensionRect): PixelRect  {
		return DropShadowConversions.toRect(density, size)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSize_XkaWNTQ(density: DropShadowDensity, size: Long): Long  {
		return DropShadowConversions.toSize(density, size)
	}

	/**
	 * The Int and Float pixel overloads both go to toSpFromPx, while the dp overload below goes to
	 * toSpFromDp. Pointing one at the other would read the value in the wrong unit.
	 */
	@Deprecated("")
	@JvmStatic
	public fun toSp_kPz2Gy4_2(density: DropShadowDensity, px: Int): Long  {
		return DropShadowConversions.toSpFromPx(density, px)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSp_0xMU5do(density: DropShadowDensity, dp: Float): Long  {
		return DropShadowConversions.toSpFromDp(density, dp)
	}

	@Deprecated("")
	@JvmStatic
	public fun toSp_kPz2Gy4(density: DropShadowDensity, px: Float): Long  {
		return DropShadowConversions.toSpFromPx(density, px)
	}
}
